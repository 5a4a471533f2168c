/*
 * Sends a face request to the server, turns a response body into a typed object, and checks
 * whether a response carries the fields that make it valid.
 */
package com.selrelix.didm_auth.face_auth.connection;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.face_auth.model.FaceRequest;

public interface FaceHttpClient {
    boolean isValidateResponse(HttpResponse httpResponse, Object aClass);

    HttpResponse connectionRequest(FaceRequest faceRequest) throws SDKException;

    <T> T getDataHttpRespose(HttpResponse httpResponse, Class<T> aClass);
}
