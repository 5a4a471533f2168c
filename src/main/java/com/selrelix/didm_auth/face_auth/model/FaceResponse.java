package com.selrelix.didm_auth.face_auth.model;

import com.selrelix.didm_auth.common.registration.payload.response.ResponseCode;

/**
 * Server result code of a face upload and its description.
 */
public class FaceResponse extends ResponseCode {
}
