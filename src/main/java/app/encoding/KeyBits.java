package app.encoding;

import java.io.IOException;
import java.util.Arrays;

/**
 * A DER BIT STRING (e.g. the key of a SubjectPublicKeyInfo). The contents start with the number of
 * unused bits; toBytes gives the bits that follow.
 */
public class KeyBits extends EncodedPrimitive {
    private final byte[] contents;

    KeyBits(byte[] contents) {
        if (contents.length == 0) {
            throw new EncodingException("Empty bit string");
        }
        this.contents = contents;
    }

    public static KeyBits getInstance(Object obj) {
        return getInstance(obj, KeyBits.class, "a bit string");
    }

    public byte[] toBytes() {
        return Arrays.copyOfRange(contents, 1, contents.length);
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
        out.writeTag(0x03, 0, contents);
    }
}
