package com.selrelix.offline.controller;

import com.selrelix.offline.listener.OfflineAuthListener;

/**
 * OfflineControllerFactory returns an OfflineAuthController through this interface.
 */
public interface OfflineController {
    /**
     * Processes the original offline challenge and calls the callback with the token to be used
     * @param originalChallenge the original challenge
     * @param callback the callback to be called on result or on error
     */
    void getTokenValue(String originalChallenge, OfflineAuthListener callback);
}
