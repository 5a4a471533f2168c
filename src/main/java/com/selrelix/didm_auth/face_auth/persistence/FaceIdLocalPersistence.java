/*
 * Checks a face configuration JSON, then writes gesture lists and challenge durations for
 * registration and authentication to the shared Persistence; the view setters add the button and
 * dialog texts. setFaceIDPreferencesFromConfig parses first and refuses a config without
 * enrollment settings. Only then does it write the four face keys and tell the
 * FaceIDReceiveConfig. The gesture keys hold comma-joined Gesture names that
 * ConfigFaceAuthCreatorFactory splits again.
 */
package com.selrelix.didm_auth.face_auth.persistence;

import android.text.TextUtils;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.didm_auth.common.config.payload.response.faceid.Authentication;
import com.selrelix.didm_auth.common.config.payload.response.faceid.Enrollment;
import com.selrelix.didm_auth.common.config.payload.response.faceid.Gesture;
import com.selrelix.didm_auth.common.transaction.TransactionResponse;
import com.selrelix.didm_auth.face_auth.registration.FaceRegistrationViewProperties;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceIDReceiveConfig;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import com.selrelix.didm_auth.face_auth.transaction.FaceTransactionViewProperties;
import com.selrelix.didm_auth.utils.AlertPresenter;
import com.selrelix.didm_auth.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the face settings in the SDK preferences, under the keys the face activities and
 * ConfigFaceAuthCreatorFactory read.
 */
public class FaceIdLocalPersistence implements FaceIdPersistence {

    /**
     * Face configuration as the server sends it.
     */
    private static class FaceIdConfig {
        /**
         * Gson fills these fields by name, so the JSON keys must be enrollment and authentication;
         * either field may come back null.
         */
        Enrollment enrollment;
        Authentication authentication;
    }

    private final Persistence persistence;
    private final AlertPresenter alertPresenter;
    private final AppLogger appLogger;

    public FaceIdLocalPersistence(Persistence persistence, AlertPresenter alertPresenter, AppLogger appLogger) {
        this.persistence = persistence;
        this.alertPresenter = alertPresenter;
        this.appLogger = appLogger;
    }

    /**
     * A configuration without enrollment settings is refused: the registration listener (on a
     * registration) hears 99 and the receiver is told of the error.
     */
    @Override
    public void setFaceIDPreferencesFromConfig(String config, FaceIDReceiveConfig faceIDReceiveConfig, boolean contextHasChange,
                                               FaceRegistrationServerResponseListener listener) {
        FaceIdConfig faceIdConfig = null;
        try {
            faceIdConfig = GsonUtil.fromJson(config, FaceIdConfig.class);
        } catch (RuntimeException e) {
            appLogger.log(getClass().getSimpleName(), "setFaceIDPreferencesFromConfig", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        if (faceIdConfig == null || faceIdConfig.enrollment == null || faceIdConfig.enrollment.isEmpty()) {
            // The listener hears 99 only when contextHasChange is true. FaceIDReceiveConfig is
            // told of the error in every refusal case, and nothing is written, so settings stored
            // earlier remain.
            if (contextHasChange && listener != null) {
                listener.onFaceRegistrationServerResponse(TransactionResponse.SERVICE_ERROR.getValue());
            }
            faceIDReceiveConfig.onErrorServerConfig();
            return;
        }
        // Unlike enrollment, missing authentication settings are accepted and replaced by
        // Authentication.EMPTY.
        Authentication authentication = faceIdConfig.authentication == null ? Authentication.EMPTY : faceIdConfig.authentication;
        persistence.put("FACE_REGISTRATION_GESTURES_AVAILABLE", gestureNames(faceIdConfig.enrollment.getGestures(), faceIdConfig.enrollment.getBlink() != null && faceIdConfig.enrollment.getBlink().isEnabled()));
        persistence.put("FACE_REGISTRATION_CHALLENGE_DURATION", faceIdConfig.enrollment.getChallengeDuration());
        persistence.put("FACE_AUTHENTICATION_GESTURES_AVAILABLE", gestureNames(authentication.getGestures(), authentication.getBlink() != null && authentication.getBlink().isEnabled()));
        persistence.put("FACE_AUTHENTICATION_CHALLENGE_DURATION", authentication.getChallengeDuration());
        // Called only after all four keys are written, so the receiver can read them right away.
        faceIDReceiveConfig.onReceiveServerConfig();
    }

    /**
     * Joins the gesture names with commas and appends BLINK when the blink flag is on and BLINK is
     * not already listed. A list holding BLINK with blink enabled gives "BLINK", not
     * "BLINK,BLINK". A null list with blink disabled gives an empty string, which
     * ConfigFaceAuthCreatorFactory reads as no gestures.
     */
    private static String gestureNames(List<Gesture> gestures, boolean blink) {
        List<String> names = new ArrayList<>();
        if (gestures != null) {
            for (Gesture gesture : gestures) {
                names.add(gesture.name());
            }
        }
        if (blink && !names.contains(Gesture.BLINK.name())) {
            names.add(Gesture.BLINK.name());
        }
        return TextUtils.join(",", names);
    }

    @Override
    public void setFaceRegistrationViewProperties(FaceRegistrationViewProperties properties) {
        // The start and cancel texts share keys with setFaceTransactionViewProperties, so
        // whichever setter runs last decides the button texts for both flows.
        persistence.put("BUTTON_START_FACE_PROCESS_TEXT", properties.buttonStartFaceText);
        persistence.put("BUTTON_CANCEL_FACE_PROCESS_TEXT", properties.buttonCancelFaceText);
        persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_TITLE", properties.serverResponseDialogTitle);
        persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_OK", properties.serverResponseDialogOk);
    }

    @Override
    public void setFaceTransactionViewProperties(FaceTransactionViewProperties properties) {
        // Only the two button keys are written; the registration dialog texts keep their stored
        // values.
        persistence.put("BUTTON_START_FACE_PROCESS_TEXT", properties.buttonStartFaceText);
        persistence.put("BUTTON_CANCEL_FACE_PROCESS_TEXT", properties.buttonCancelFaceText);
    }
}
