/*
 * Declares one operation: posting a FaceRequest and returning the HttpResponse.
 */
package com.selrelix.didm_auth.common.connection;

import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.face_auth.model.FaceRequest;

public interface FaceHttpClient2 {

    HttpResponse postFaceRequest(FaceRequest faceRequest);

}
