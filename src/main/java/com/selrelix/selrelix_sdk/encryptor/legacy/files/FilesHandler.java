package com.selrelix.selrelix_sdk.encryptor.legacy.files;

import android.content.Context;

import java.util.Map;

/**
 * Keeps the two parts of a key (exponent and modulus) in a private file named after the key.
 */
public interface FilesHandler {

    void saveToFile(String fileName, String exponent, String modulus);

    Map<String, String> readFromFile(Context context, String fileName, String... keys);

    boolean deleteFile(String fileName);
}
