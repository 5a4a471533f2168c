/*
 * Static factory that hides DefaultTokensController behind the TokensControllerCore interface; the
 * private constructor prevents instantiation.
 */
package com.selrelix.token.tokens.api;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.token.tokens.DefaultTokensController;

public class TokensFactory {

    private TokensFactory() {
    }

    /**
     * Each call builds a new controller over the given persistence, encryptor and
     * device-recognition objects; callers get only the core interface, not TokensController.
     */
    public static TokensControllerCore getNewTokensInstance(Persistence persistence, SymmetricalEncryptor internalEncrypt,
                                                            DeviceRecognition internalDrEngine) {
        return new DefaultTokensController(persistence, internalEncrypt, internalDrEngine);
    }
}
