// Stand-in for the face liveness/capture SDK (com.selrelix.didm_selfid_sdk), which is not
// published and drives the camera. This one reads the "camera" picture from an image file set
// with setCameraImage (a test or the example sets it): a readable file is handed back as the
// captured face template, no file gives FACE_NOT_FOUND.
package com.selrelix.didm_selfid_sdk.authenticator;

import android.content.Context;
import android.util.Base64;

import com.selrelix.didm_selfid_sdk.authenticator.model.FaceIDAuthError;
import com.selrelix.didm_selfid_sdk.authenticator.model.FaceStructure;
import com.selrelix.didm_selfid_sdk.authenticator.model.FaceTemplate;
import com.selrelix.didm_selfid_sdk.liveness.model.Gesture;
import com.selrelix.didm_selfid_sdk.liveness.model.LivenessConfigProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

public abstract class FaceIDAuthAPI {

    private static File cameraImage;

    private final Context context;
    private final LivenessConfigProperties configProperties;

    public FaceIDAuthAPI(Context context, LivenessConfigProperties configProperties) {
        this.context = context;
        this.configProperties = configProperties;
    }

    /**
     * The picture the stand-in camera "sees"; null means no face in front of it.
     */
    public static void setCameraImage(File image) {
        cameraImage = image;
    }

    public void start() {
        File image = cameraImage;
        if (image == null || !image.isFile()) {
            onError(new FaceIDAuthError(FaceIDAuthError.ErrorType.FACE_NOT_FOUND));
            return;
        }
        try {
            byte[] bytes = Files.readAllBytes(image.toPath());
            FaceTemplate template = new FaceTemplate(Base64.encodeToString(bytes, Base64.NO_WRAP));
            onSuccess(new FaceStructure(Collections.singletonList(template)));
        } catch (IOException e) {
            onError(new FaceIDAuthError(FaceIDAuthError.ErrorType.CAMERA_ERROR));
        }
    }

    public abstract void onError(FaceIDAuthError error);

    public abstract void onExit();

    public abstract void onSuccess(FaceStructure faceStructure);

    public abstract void onTimeout(Gesture gesture);
}
