/*
 * Reads the app label from the context's ApplicationInfo and caps it at 32 characters. A labelRes
 * of 0 means no string resource, so the non-localized label is used, or an empty string when that
 * is also null. Otherwise the resource string is resolved for the current locale.
 */
package com.selrelix.selrelix_sdk.data.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class MobileApplicationInfoImp implements MobileApplicationInfo {

    public final Context context;

    public MobileApplicationInfoImp(Context context) {
        this.context = context;
    }

    @Override
    public String getApplicationName() {
        ApplicationInfo applicationInfo = this.context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        String appName = "";
        if (stringId == 0) {
            CharSequence nonLocalizedLabel = applicationInfo.nonLocalizedLabel;
            if (nonLocalizedLabel != null) {
                appName = nonLocalizedLabel.toString();
            }
        } else {
            appName = this.context.getString(stringId);
        }
        return getApplicationNameMaxLenght(appName);
    }

    /**
     * Limits the application name to at most 32 characters.
     *
     * @param name
     * @return String applicationNameMaxLenght: the name cut to 32 characters, or an empty string for null.
     */
    @Override
    public String getApplicationNameMaxLenght(String name) {
        String applicationNameMaxLenght = "";
        if (name != null) {
            // Example: a 40-character name returns its first 32 characters, while a name of 32
            // characters or fewer comes back unchanged. The cut counts UTF-16 units, so a
            // surrogate pair at positions 32 and 33 is split.
            if (name.length() > 32) {
                applicationNameMaxLenght = name.substring(0, 32);
            } else {
                applicationNameMaxLenght = name;
            }
        }
        return applicationNameMaxLenght;
    }
}
