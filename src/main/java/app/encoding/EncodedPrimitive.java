/*
 * Parses and sizes single DER elements. fromBytes runs read over the whole array and rejects
 * anything left over. read walks one element through a shared position cell, recursing into
 * SEQUENCE contents with its own cell bounded by the sequence end, and next supplies every byte
 * with a bounds check. The generic getInstance lets typed subclasses accept themselves, DER bytes
 * or an Encodable.
 */
package app.encoding;

import java.io.IOException;

/**
 * A value in its DER form. fromBytes reads one DER element: SEQUENCE, OBJECT IDENTIFIER and BIT
 * STRING become their own types, any other element is kept as read.
 */
public abstract class EncodedPrimitive extends EncodableSequence {

    @Override
    public EncodedPrimitive toPrimitive() {
        return this;
    }

    public EncodedPrimitive getPrimitive() {
        return this;
    }

    abstract boolean isConstructed();

    /** Length of the whole element: tag, length bytes and contents. */
    abstract int encodedLength() throws IOException;

    abstract void encode(EncodingStream out) throws IOException;

    /** The object as the given type: itself, or read from DER bytes or from an Encodable. */
    static <T extends EncodedPrimitive> T getInstance(Object obj, Class<T> type, String what) {
        if (obj == null || type.isInstance(obj)) {
            return type.cast(obj);
        }
        // Any other kind of object yields null, which fails the isInstance test below and raises
        // the exception.
        EncodedPrimitive primitive = obj instanceof byte[] ? fromBytes((byte[]) obj)
                : obj instanceof Encodable ? ((Encodable) obj).toPrimitive() : null;
        if (type.isInstance(primitive)) {
            return type.cast(primitive);
        }
        throw new IllegalArgumentException("Not " + what + ": " + obj.getClass().getName());
    }

    public static EncodedPrimitive fromBytes(byte[] data) {
        int[] position = {0};
        EncodedPrimitive element = read(data, position, data.length);
        // Input holding more than one element, or trailing bytes after it, is rejected.
        if (position[0] != data.length) {
            throw new EncodingException("Extra data after DER element");
        }
        return element;
    }

    static EncodedPrimitive read(byte[] data, int[] position, int end) {
        int start = position[0];
        int tag = next(data, position, end);
        // Low five bits all set mean a high tag number: its base-128 bytes are skipped while their
        // top bit is set, so they are kept only in identifier.
        if ((tag & 0x1f) == 0x1f) {
            int b;
            do {
                b = next(data, position, end);
            } while ((b & 0x80) != 0);
        }
        byte[] identifier = java.util.Arrays.copyOfRange(data, start, position[0]);
        int length = next(data, position, end);
        if (length == 0x80) {
            throw new EncodingException("Indefinite length is not DER");
        }
        // Long form: the low bits give the count of length bytes; for example 0x82 0x01 0x00 gives
        // 256.
        if (length > 0x7f) {
            int count = length & 0x7f;
            if (count > 4) {
                throw new EncodingException("DER length too long");
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | next(data, position, end);
            }
        }
        int contentStart = position[0];
        // A negative length comes from four length bytes with the top bit set overflowing int.
        if (length < 0 || length > end - contentStart) {
            throw new EncodingException("DER length beyond end of data");
        }
        int contentEnd = contentStart + length;
        // The outer position moves past the contents before the children are parsed; the children
        // use the separate inner cell.
        position[0] = contentEnd;
        // Only single-byte identifiers can match these cases; high tag numbers fall to default and
        // keep their full identifier.
        switch (tag) {
            case 0x30: {
                ElementVector elements = new ElementVector();
                int[] inner = {contentStart};
                while (inner[0] < contentEnd) {
                    elements.add(read(data, inner, contentEnd));
                }
                return new SequencePrimitive(elements);
            }
            case 0x06:
                return new ObjectIdentifier(java.util.Arrays.copyOfRange(data, contentStart, contentEnd));
            case 0x03:
                return new KeyBits(java.util.Arrays.copyOfRange(data, contentStart, contentEnd));
            default:
                return new RawElement(identifier, java.util.Arrays.copyOfRange(data, contentStart, contentEnd));
        }
    }

    private static int next(byte[] data, int[] position, int end) {
        if (position[0] >= end) {
            throw new EncodingException("DER data ends early");
        }
        return data[position[0]++] & 0xff;
    }
}
