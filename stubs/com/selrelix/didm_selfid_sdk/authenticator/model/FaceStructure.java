// Stand-in for the face liveness/capture SDK (com.selrelix.didm_selfid_sdk), which is not
// published: only the members the authentication SDK calls.
package com.selrelix.didm_selfid_sdk.authenticator.model;

import java.util.List;

/**
 * Result of a successful capture.
 */
public class FaceStructure {

    private final List<FaceTemplate> faceTemplates;

    public FaceStructure(List<FaceTemplate> faceTemplates) {
        this.faceTemplates = faceTemplates;
    }

    public List<FaceTemplate> getFaceTemplates() {
        return faceTemplates;
    }
}
