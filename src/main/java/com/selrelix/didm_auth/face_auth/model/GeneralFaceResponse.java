package com.selrelix.didm_auth.face_auth.model;

/**
 * A FaceMatchingResponse built on the device (errors, no face found) rather than read from the
 * server's encrypted reply.
 */
public class GeneralFaceResponse extends FaceMatchingResponse {
}
