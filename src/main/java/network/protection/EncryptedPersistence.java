/*
 * Adds object storage to the shared-preferences persistence by serializing the value to JSON with
 * GsonUtil and saving it as a string. Any encryption comes from the SharedPreferences instance
 * passed in.
 */
package network.protection;

import android.content.SharedPreferences;

import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;

public final class EncryptedPersistence extends SharedPreferencesPersistence implements PersistenceEncrypted
{
    public EncryptedPersistence(final SharedPreferences preferences)
    {
        super(preferences);
    }

    @Override
    public final void putObject(String key, Object value) {
        SharedPreferences.Editor editor;
        synchronized (this)
        {
            editor = preferences.edit();
        }
        // The editor is obtained under the lock, as in the parent class, and commit writes
        // synchronously. Reading the value back needs the string getter and a JSON parse.
        editor.putString(key, GsonUtil.toJson(value)).commit();
    }
}
