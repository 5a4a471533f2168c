/*
 * Implements FaceIdFilesProvider with plain java.io, writing each byte array to its own file in
 * the cache directory.
 */
package com.selrelix.didm_auth.face_auth.files;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.didm_auth.utils.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Writes the face bytes to a temporary file in the app's cache directory. A write failure is
 * logged and adds no file.
 */
public class JavaIOFaceIdFilesProvider implements FaceIdFilesProvider {

    private final Context context;
    private final AppLogger appLogger;

    public JavaIOFaceIdFilesProvider(Context context, AppLogger appLogger) {
        this.context = context;
        this.appLogger = appLogger;
    }

    @Override
    public void addFileToList(List<File> files, byte[] faceFile) {
        // Null bytes add nothing and log nothing; an empty array still produces an empty file.
        if (faceFile == null) {
            return;
        }
        try {
            // createTempFile puts a unique part between the prefix and the suffix, so repeated
            // calls never overwrite each other's files.
            File file = File.createTempFile("face", ".bin", context.getCacheDir());
            file.deleteOnExit();
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(faceFile);
            }
            // The file is added only after the stream is closed, so the list never holds a
            // half-written file. A failed write leaves the temp file on disk but out of the list.
            files.add(file);
        } catch (IOException e) {
            appLogger.log(getClass().getSimpleName(), "addFileToList", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
    }
}
