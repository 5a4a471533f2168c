package app.encoding;

import java.io.IOException;

/**
 * A DER element of a type this package does not model, kept as its identifier and content bytes.
 */
final class RawElement extends EncodedPrimitive {
    private final byte[] identifier;
    private final byte[] contents;

    RawElement(byte[] identifier, byte[] contents) {
        this.identifier = identifier;
        this.contents = contents;
    }

    @Override
    boolean isConstructed() {
        return (identifier[0] & 0x20) != 0;
    }

    @Override
    int encodedLength() {
        return identifier.length + LengthCalculator.lengthOfLength(contents.length) + contents.length;
    }

    @Override
    void encode(EncodingStream out) throws IOException {
        out.write(identifier);
        out.writeLength(contents.length);
        out.write(contents);
    }
}
