package app.encoding;

import java.io.IOException;

/**
 * A DER OBJECT IDENTIFIER, kept as its content bytes; getId gives the dotted form.
 */
public class ObjectIdentifier extends EncodedPrimitive {
    private final byte[] contents;

    ObjectIdentifier(byte[] contents) {
        this.contents = contents;
    }

    public static ObjectIdentifier getInstance(Object obj) {
        return getInstance(obj, ObjectIdentifier.class, "an object identifier");
    }

    public String getId() {
        StringBuilder id = new StringBuilder();
        long value = 0;
        boolean first = true;
        for (byte b : contents) {
            value = (value << 7) | (b & 0x7f);
            if ((b & 0x80) == 0) {
                if (first) {
                    int arc = value < 40 ? 0 : value < 80 ? 1 : 2;
                    id.append(arc).append('.').append(value - 40L * arc);
                    first = false;
                } else {
                    id.append('.').append(value);
                }
                value = 0;
            }
        }
        return id.toString();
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
