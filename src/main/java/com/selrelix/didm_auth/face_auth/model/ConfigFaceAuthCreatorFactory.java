/*
 * Turns the stored comma-separated gesture names and challenge duration into
 * LivenessConfigProperties for a capture. getCreator returns an anonymous creator bound to one
 * BiometricTransactionType. Registration always reads the FACE_REGISTRATION keys. Authentication
 * reads the FACE_AUTHENTICATION keys, unless the type is FACE_LIVENESS_AUTHENTICATION and the
 * transaction carries a gesture list.
 */
package com.selrelix.didm_auth.face_auth.model;

import android.text.TextUtils;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_selfid_sdk.liveness.model.Gesture;
import com.selrelix.didm_selfid_sdk.liveness.model.LivenessConfigProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the capture configuration from the face settings FaceIdPersistence stored. A liveness
 * authentication asks for the gestures its transaction names.
 */
public final class ConfigFaceAuthCreatorFactory {

    public interface ConfigFaceAuthCreator {
        LivenessConfigProperties createRegistrationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo);

        LivenessConfigProperties createAuthenticationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo);
    }

    private ConfigFaceAuthCreatorFactory() {
    }

    public static ConfigFaceAuthCreator getCreator(final TransactionInfo.BiometricTransactionType type) {
        return new ConfigFaceAuthCreator() {
            @Override
            public LivenessConfigProperties createRegistrationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo) {
                // This ignores both the bound type and the transaction; a missing key gives no
                // gestures and a challenge duration of 0.
                return create(persistence.get("FACE_REGISTRATION_GESTURES_AVAILABLE", ""),
                        persistence.get("FACE_REGISTRATION_CHALLENGE_DURATION", 0));
            }

            @Override
            public LivenessConfigProperties createAuthenticationConfigFaceAuth(Persistence persistence, TransactionInfo transactionInfo) {
                // A non-null but empty gesture list still takes this branch and yields no
                // gestures. The duration always comes from the stored authentication setting.
                if (type == TransactionInfo.BiometricTransactionType.FACE_LIVENESS_AUTHENTICATION
                        && transactionInfo.getGestures() != null) {
                    return create(TextUtils.join(",", transactionInfo.getGestures()),
                            persistence.get("FACE_AUTHENTICATION_CHALLENGE_DURATION", 0));
                }
                return create(persistence.get("FACE_AUTHENTICATION_GESTURES_AVAILABLE", ""),
                        persistence.get("FACE_AUTHENTICATION_CHALLENGE_DURATION", 0));
            }
        };
    }

    // Gesture names the capture SDK does not know are left out.
    private static LivenessConfigProperties create(String gestureNames, int challengeDuration) {
        List<Gesture> gestures = new ArrayList<>();
        // String.split keeps empty parts between commas, so an empty string gives one blank name
        // and "a,,b" gives a blank middle entry; neither matches any gesture. Names match
        // case-insensitively after trimming, and a name that appears twice adds its gesture twice.
        for (String name : gestureNames.split(",")) {
            for (Gesture gesture : Gesture.values()) {
                if (gesture.name().equalsIgnoreCase(name.trim())) {
                    gestures.add(gesture);
                }
            }
        }
        LivenessConfigProperties properties = new LivenessConfigProperties();
        properties.setGestures(gestures);
        properties.setChallengeDuration(challengeDuration);
        return properties;
    }
}
