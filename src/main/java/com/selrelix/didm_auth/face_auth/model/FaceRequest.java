/*
 * Mutable holder for one multipart face upload. Every field is null until its setter runs, and the
 * getters and setters store and return references unchanged.
 */
package com.selrelix.didm_auth.face_auth.model;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * One multipart face upload: the JSON body, the face files under one field name, the target URL
 * and the headers.
 */
public class FaceRequest {

    private String bodyRequest;
    /**
     * The list type matches what FaceIdFilesProvider.addFileToList appends to.
     */
    private List<File> faceData;
    private String url;
    private String fileName;
    /**
     * The map is stored as given, so later changes to the caller's map show in getHeaders.
     */
    private Map<String, String> headers;

    public String getBodyRequest() {
        return bodyRequest;
    }

    public void setBodyRequest(String bodyRequest) {
        this.bodyRequest = bodyRequest;
    }

    public List<File> getFaceData() {
        return faceData;
    }

    public void setFaceData(List<File> faceData) {
        this.faceData = faceData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
