/*
 * Holds what a face upload needs: the encrypted request body as a string, the face files and the
 * server address. It also provides a shared EMPTY instance that reports itself empty in place of
 * null.
 */
package com.selrelix.didm_auth.face_auth.contracts;

import device.checks.Emptyable;

import java.io.File;
import java.util.List;

public class UploadUserFace implements Emptyable {

    /**
     * A shared sentinel; callers test isEmpty() instead of checking for null. Its fields are never
     * set, so its getters return null.
     */
    public static final UploadUserFace EMPTY = new UploadUserFace() {
        @Override
        public boolean isEmpty() {
            return true;
        }
    };

    private List<File> facefile;
    private String encryptContent;
    private String server;

    public String getEncryptContent() {
        return encryptContent;
    }

    public List<File> getFacefile() {
        return facefile;
    }

    public String getServer() {
        return server;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public void setEncryptContent(String encryptContent) {
        this.encryptContent = encryptContent;
    }

    public void setFacefile(List<File> facefile) {
        this.facefile = facefile;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
