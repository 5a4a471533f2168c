/*
 * Reports whether the app holds the phone-state permission, choosing the checking API by Android
 * version.
 */
package device.checks;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

public final class PhoneStatePermission {
    public static boolean hasReadPhoneState(Context context) {
        // Below API 23 (Marshmallow), permissions are granted at install time, and the result is
        // compared with PermissionChecker's own granted constant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int result = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            return result == PermissionChecker.PERMISSION_GRANTED;
        } else {
            // From API 23 on, the runtime grant is checked, and the result is compared with
            // PackageManager.PERMISSION_GRANTED.
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            return result == PackageManager.PERMISSION_GRANTED;
        }
    }
}
