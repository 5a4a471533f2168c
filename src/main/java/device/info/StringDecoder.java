/*
 * Holds an integer table and turns such tables into strings by subtracting the array length from
 * every value.
 */
package device.info;

public class StringDecoder {

    public static final int[] encodedChars = {102,103,85,67,89,87,86,67,100,95,87,103,69,100,117,120,120,125,130,123};
    public static String decode(int[] chars) {
        StringBuilder sb = new StringBuilder();

        if (chars != null) {
            // The key is the element count; in a three-element array, 100 becomes char 97. A null
            // array yields an empty string.
            int key = chars.length;

            for (int ch: chars) {
                sb.append((char) (ch - key));
            }
        }

        return sb.toString();
    }
}
