/*
 * Callback that receives a token on success, or an error code and message.
 */
package com.selrelix.offline.listener;

public interface OfflineAuthListener {
    void onSuccess(String token);

    void onError(int code, String msg);
}
