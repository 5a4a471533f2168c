package com.selrelix.didm_auth.face_auth.files;

import java.io.File;
import java.util.List;

/**
 * Turns face bytes into a file for the multipart upload.
 */
public interface FaceIdFilesProvider {
    void addFileToList(List<File> files, byte[] faceFile);
}
