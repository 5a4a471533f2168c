package com.selrelix.didm_auth.utils;

/**
 * Shows a short message to the user.
 */
public interface AlertPresenter {

    void show(String message);
}
