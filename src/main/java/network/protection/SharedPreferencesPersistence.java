/*
 * Implements the key-value Persistence interface directly on a SharedPreferences instance. Reads
 * delegate to the matching typed getter and return the caller's default when the key is absent.
 * Every write follows the same steps: take an editor while holding the lock on this instance,
 * apply a single change, then commit synchronously outside the lock. All methods are final, so
 * subclasses can only add operations. The preferences field is public, and EncryptedPersistence
 * uses it to write its own values.
 */
package network.protection;

import android.content.SharedPreferences;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;

public class SharedPreferencesPersistence implements Persistence
{
    /**
     * Shared by all reads and writes of this instance and of subclasses.
     */
    public final SharedPreferences preferences;

    public SharedPreferencesPersistence(final SharedPreferences preferences)
    {
        this.preferences = preferences;
    }

    @Override
    public final int get(final String key, final int defaultValue)
    {
        // Calling a typed getter on a key stored with another type fails in SharedPreferences, so
        // callers must read a key with the type it was written with.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public final long get(final String key, final long defaultValue)
    {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public final boolean get(final String key, final boolean defaultValue)
    {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public final String get(final String key, final String defaultValue)
    {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public final void put(final String key, final int value)
    {
        SharedPreferences.Editor editor;
        synchronized (this)
        {
            // Only creating the editor is synchronized; the put and the commit run outside the
            // lock.
            editor = preferences.edit();
        }
        // commit() blocks until the value is written to disk; its boolean result is not checked,
        // so a failed write goes unnoticed.
        editor.putInt(key, value).commit();
    }

    @Override
    public final void put(final String key, final long value)
    {
        SharedPreferences.Editor editor;
        synchronized (this)
        {
            editor = preferences.edit();
        }
        editor.putLong(key, value).commit();

    }

    @Override
    public final void put(final String key, final boolean value)
    {
        SharedPreferences.Editor editor;
        synchronized (this)
        {
            editor = preferences.edit();
        }
        editor.putBoolean(key, value).commit();
    }

    @Override
    public final void put(final String key, final String value)
    {
        SharedPreferences.Editor editor;
        synchronized (this)
        {
            editor = preferences.edit();
        }
        editor.putString(key, value).commit();

    }

    @Override
    public final void remove(final String key)
    {
        SharedPreferences.Editor editor;
        synchronized (this)
        {
            editor = preferences.edit();
        }
        // Removing a key that is absent leaves the file unchanged.
        editor.remove(key).commit();

    }

    @Override
    public final void clear()
    {
        SharedPreferences.Editor editor;
        synchronized (this)
        {
            editor = preferences.edit();
        }
        // Erases every key in this preferences file, including values written by other users of
        // the same file.
        editor.clear().commit();
    }

    @Override
    public final boolean contains(String key) {
        return this.preferences.contains(key);
    }
}
