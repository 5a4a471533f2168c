/*
 * Checks that an encrypted fingerprint kept in shared preferences can still be decrypted with the
 * key store key, and wipes the preferences file when it cannot. isPreferencesSet builds a key
 * provider and an API-level encryptor and decrypts the value only as a test, discarding the
 * result; an SDKException from that test is logged and hands over to clearSharedPreferences.
 */
package com.selrelix.selrelix_sdk.encryptor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.KeyBasedEncryptor;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.legacy.api.EncryptorFactory;

import app.protect.KeyProvider2;
import app.protect.KeyStoreManager;

import java.io.File;

public class SharedProvider {

    /**
     * Does nothing when the preferences are empty, lack the fingerprint key, or the device is
     * below KitKat; only SDKException is caught, so other exceptions reach the caller.
     */
    public static void isPreferencesSet(Context context, SharedPreferences sharedPreferences) {
        if (sharedPreferences.getAll().size() > 0) {
            if (sharedPreferences.contains("uuid_fingerprint")) {
                final String fingerprint = sharedPreferences.getString("uuid_fingerprint", "");
                try {
                    final int apiVersion = Build.VERSION.SDK_INT;
                    if (apiVersion >= Build.VERSION_CODES.KITKAT) {
                        final KeyProvider2 keyStoreManager =
                                (apiVersion >= Build.VERSION_CODES.KITKAT)
                                        ? new KeyStoreManager(context) :
                                        KeyStoreManager.EMPTY_KEY_PROVIDER;
                        final KeyBasedEncryptor encryptor;

                        encryptor = EncryptorFactory.getKeyBasedEncryptor(apiVersion);

                        if (apiVersion >= Build.VERSION_CODES.KITKAT) {
                            // Only checks that the stored fingerprint can still be decrypted
                            new String(encryptor.decrypt(
                                    fingerprint.getBytes(),
                                    keyStoreManager.getKey(false)
                            ));
                        }
                    }

                } catch (SDKException ex) {
                    final LogMessagePriority priority = LogMessagePriority.IMPORTANT_AND_NOT_URGENT;
                    LogUtils.logWarningWithPriority(
                            context.getClass().getCanonicalName(),
                            "SDKException",
                            ex.getMessage(),
                            priority
                    );
                    clearSharedPreferences(context,"preferences");
                }
            }
        }
    }

    /**
     * Scans the app's shared_prefs directory; a null listing, from a missing or unreadable
     * directory, leaves everything untouched.
     */
    public static void clearSharedPreferences(Context context,String nameSharedPreferences){
        File dir = new File(context.getFilesDir().getParent() + "/shared_prefs/");
        String[] children = dir.list();
        if (children != null){
            for (String filenames : children){
                // Substring match: with "preferences", both "preferences.xml" and
                // "user_preferences.xml" qualify.
                if (filenames.contains(nameSharedPreferences + ".xml")){
                    SharedPreferences preferences = context.getSharedPreferences(filenames.replace(".xml", ""), Context.MODE_PRIVATE);
                    // Clearing through the API before deleting also empties any cached in-memory
                    // instance, which deleting the file alone would leave populated.
                    preferences.edit().clear().commit();
                    // Stops after the first successful delete; if a delete fails, later matching
                    // files are still tried.
                    if (new File(dir,filenames).delete()) {
                        break;
                    }
                }
            }
        }
    }

}
