/*
 * Implements OfflineAuthenticationAPI by passing each token request, with its application id and
 * listener, unchanged to the injected OfflineController.
 */
package com.selrelix.didm_auth.offline_auth;

import com.selrelix.offline.controller.OfflineController;
import com.selrelix.offline.listener.OfflineAuthListener;

public class OfflineAuthenticationImpl implements OfflineAuthenticationAPI {

    OfflineController controller;

    public OfflineAuthenticationImpl(OfflineController controller){
        this.controller = controller;

    }

    @Override
    public void getTokenValue(String applicationId, OfflineAuthListener listener) {
        this.controller.getTokenValue(applicationId, listener);
    }

}
