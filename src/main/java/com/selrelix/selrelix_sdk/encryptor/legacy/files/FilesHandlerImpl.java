/*
 * Stores a key's exponent and modulus as a Java properties file in the app's private files folder,
 * under a name the caller chooses, and reads requested keys back into a map. saveToFile and
 * deleteFile find the file through the Context given to the constructor, while readFromFile uses
 * the Context passed with each call. I/O failures are logged as warnings and not thrown, so a
 * failed save shows up later only as null values when the file is read back.
 */
package com.selrelix.selrelix_sdk.encryptor.legacy.files;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Each file is a properties file in the app's private files folder holding "exponent" and
 * "modulus". A missing file or key reads as null.
 */
public class FilesHandlerImpl implements FilesHandler {

    private static final String EXPONENT = "exponent";
    private static final String MODULUS = "modulus";

    private final Context context;

    public FilesHandlerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void saveToFile(String fileName, String exponent, String modulus) {
        // Properties rejects null values, so a null exponent or modulus makes setProperty throw
        // before any file is written.
        Properties properties = new Properties();
        properties.setProperty(EXPONENT, exponent);
        properties.setProperty(MODULUS, modulus);
        // FileOutputStream replaces an existing file of the same name, so a save overwrites the
        // earlier key parts and does not merge with them.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            properties.store(out, null);
        } catch (IOException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "saveToFile", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
    }

    @Override
    public Map<String, String> readFromFile(Context context, String fileName, String... keys) {
        Map<String, String> values = new HashMap<>();
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), fileName))) {
            properties.load(in);
        } catch (IOException e) {
            // After a missing or unreadable file, properties stays empty, so every requested key
            // below maps to null.
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "readFromFile", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        // Each requested key gets an entry even when the file lacks it; for example, the keys
        // "exponent" and "x" give {exponent=<stored value>, x=null}.
        for (String key : keys) {
            values.put(key, properties.getProperty(key));
        }
        return values;
    }

    @Override
    public boolean deleteFile(String fileName) {
        // Returns false when nothing was deleted, which includes a file that never existed.
        return new File(context.getFilesDir(), fileName).delete();
    }
}
