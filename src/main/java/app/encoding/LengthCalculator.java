package app.encoding;

/**
 * Sizes of DER headers.
 */
final class LengthCalculator {

    private LengthCalculator() {
    }

    /** Bytes the length field takes: 1 below 128, else 1 plus the bytes of the length. */
    static int lengthOfLength(int length) {
        int count = 1;
        if (length > 127) {
            int size = 1;
            int value = length;
            while ((value >>>= 8) != 0) {
                size++;
            }
            count += size;
        }
        return count;
    }

    /** Bytes the identifier of a tag number takes: 1 below 31, else 1 plus its base-128 digits. */
    static int getEncodableLength(int tagNo) {
        int length = 1;
        if (tagNo >= 31) {
            int value = tagNo;
            do {
                length++;
                value >>>= 7;
            } while (value != 0);
        }
        return length;
    }
}
