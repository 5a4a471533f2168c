/*
 * Returns the trimmed text between the first and second "=" of a line, or an empty string when
 * that part is missing.
 */
package device.checks;

import android.util.Log;

public class KeyValueParser {
    private static final String TAG = "EaSLIG";
    private static final String SEPARATOR = "=";

    public static String parseValue(String text) {
        String result = "";
        try {
            // "key = value" gives "value" and "a=b=c" gives "b". Text with no "=" or null text
            // throws here, which is logged, and "" is returned.
            result = text.split(SEPARATOR)[1].trim();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }
}
