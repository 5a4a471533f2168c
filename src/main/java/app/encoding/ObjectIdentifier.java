/*
 * Holds an OBJECT IDENTIFIER's content bytes undecoded and writes them back unchanged under
 * identifier 0x06.
 */
package app.encoding;

import java.io.IOException;

/**
 * A DER OBJECT IDENTIFIER, kept as its content bytes.
 */
public class ObjectIdentifier extends EncodedPrimitive {
    private final byte[] contents;

    ObjectIdentifier(byte[] contents) {
        this.contents = contents;
    }

    public static ObjectIdentifier getInstance(Object obj) {
        // Accepts an ObjectIdentifier, DER bytes of one, or an Encodable whose primitive form is
        // one.
        return getInstance(obj, ObjectIdentifier.class, "an object identifier");
    }

    @Override
    boolean isConstructed() {
        return false;
    }

    @Override
    int encodedLength() {
        return 1 + LengthCalculator.lengthOfLength(contents.length) + contents.length;
    }

    @Override
    void encode(EncodingStream out) throws IOException {
        out.writeTag(0x06, 0, contents);
    }
}
