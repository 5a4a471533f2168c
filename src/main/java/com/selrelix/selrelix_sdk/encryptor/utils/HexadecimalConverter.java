package com.selrelix.selrelix_sdk.encryptor.utils;

/**
 * Reads hexadecimal text (either case, two digits a byte) back into bytes; the reverse of
 * ShaUtils.byteArrayToHexadecimalString.
 */
public class HexadecimalConverter {

    private HexadecimalConverter() {
    }

    public static byte[] hexaStringToBytes(String hexa) {
        int length = hexa.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Character.digit(hexa.charAt(2 * i), 16);
            int low = Character.digit(hexa.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hexadecimal string");
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
