/*
 * Writes DER into the wrapped OutputStream: identifier bytes, definite lengths and whole elements,
 * with nested elements writing themselves into the same stream through encode.
 */
package app.encoding;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes DER: identifiers, lengths and whole elements.
 */
public class EncodingStream {
    private final OutputStream out;

    public EncodingStream(OutputStream out) {
        this.out = out;
    }

    /** Elements inside a DER element are written to the same stream. */
    EncodingStream getSubStream() {
        return this;
    }

    void write(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    void writeTag(int tag) throws IOException {
        out.write(tag);
    }

    /** The class and constructed bits (flags) with the tag number, high numbers in base 128. */
    void writeTag(int flags, int tagNo) throws IOException {
        if (tagNo < 31) {
            out.write(flags | tagNo);
            return;
        }
        // Example: tag number 200 gives two base-128 digits, written as 0x81 then 0x48; every
        // digit but the last carries the continuation bit.
        out.write(flags | 0x1f);
        int digits = LengthCalculator.getEncodableLength(tagNo) - 1;
        for (int i = digits - 1; i >= 0; i--) {
            int digit = (tagNo >>> (7 * i)) & 0x7f;
            out.write(i > 0 ? digit | 0x80 : digit);
        }
    }

    void writeTag(int flags, int tagNo, byte[] contents) throws IOException {
        writeTag(flags, tagNo);
        writeLength(contents.length);
        out.write(contents);
    }

    void writeLength(int length) throws IOException {
        if (length < 128) {
            out.write(length);
            return;
        }
        // Example: 300 needs two bytes, so 0x82 is followed by 0x01 and 0x2C; OutputStream.write
        // keeps only the low 8 bits of each shifted value.
        int size = LengthCalculator.lengthOfLength(length) - 1;
        out.write(0x80 | size);
        for (int i = (size - 1) * 8; i >= 0; i -= 8) {
            out.write(length >>> i);
        }
    }

    /**
     * An Encodable is written through its primitive form.
     */
    public void writeObject(Encodable element) throws IOException {
        element.toPrimitive().encode(this);
    }

    void writeObject(EncodedPrimitive primitive) throws IOException {
        primitive.encode(this);
    }
}
