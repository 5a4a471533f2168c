package app.crypto2;

/**
 * Hexadecimal encoding of bytes: two lower-case ASCII digits per byte, high nibble first.
 */
public final class Hex {

    private static final byte[] DIGITS = "0123456789abcdef".getBytes();

    private Hex() {
    }

    public static byte[] encode(byte[] data) {
        byte[] out = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return out;
    }
}
