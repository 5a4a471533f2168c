/*
 * Wraps SharedPreferences in a Persistence backend. The encrypted variant goes straight into
 * EncryptedPersistence; the plain one goes into SharedPreferencesPersistence after
 * SharedProvider.isPreferencesSet is called.
 */
package com.selrelix.selrelix_sdk.data.local.persistence.api;

import android.content.Context;
import android.content.SharedPreferences;

import network.protection.SharedPreferencesPersistence;
import network.protection.EncryptedPersistence;

import com.selrelix.selrelix_sdk.encryptor.utils.SharedProvider;

public class PersistenceFactory {
    public static PersistenceEncrypted getNewPersistenceEncryptedInstance(SharedPreferences preferences) {
        return new EncryptedPersistence(preferences);
    }

    public static Persistence getNewPersistenceInstance(SharedPreferences preferences, Context context) {
        // Any result of this call is ignored; the wrapper is built regardless.
        SharedProvider.isPreferencesSet(context, preferences);
        return new SharedPreferencesPersistence(preferences);
    }
}
