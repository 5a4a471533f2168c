// Stand-in for the face liveness/capture SDK (com.selrelix.didm_selfid_sdk), which is not
// published: only the members the authentication SDK calls.
package com.selrelix.didm_selfid_sdk.authenticator.model;

/**
 * One captured face: the image (Base64) and the expression mark the caller sets.
 */
public class FaceTemplate {

    private String image;
    private String mock;

    public FaceTemplate(String image) {
        this.image = image;
    }

    public void setMock(String mock) {
        this.mock = mock;
    }
}
