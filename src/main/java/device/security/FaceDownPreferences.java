/*
 * Singleton that reads a face-down flag from the private "dsb_preferences" SharedPreferences
 * store. The flag is false when no value has been stored.
 */
package device.security;

import android.content.Context;
import android.content.SharedPreferences;

public class FaceDownPreferences {

    private static FaceDownPreferences instance;

    private Context context;

    private final SharedPreferences preferences;

    private FaceDownPreferences(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(
                "dsb_preferences",
                Context.MODE_PRIVATE
        );
    }

    /**
     * @param context Application Context
     * @return Instance of FaceDownPreferences
     */
    public static synchronized FaceDownPreferences getInstance(Context context) {
        // The first context passed is kept and opens the store once; later calls reuse that
        // instance.
        if (instance == null) {
            instance = new FaceDownPreferences(context);
        }
        return instance;
    }

    /**
     * @return true if device has face down state in prefs
     */
    public boolean isFaceDown() {
        return preferences.getBoolean(
                "face_down",
                false
        );
    }
}
