package com.selrelix.selrelix_sdk.data.device.provider;

/**
 * The push notification services the SDK can be reached through; the value is what is stored and
 * sent to the server.
 */
public enum PushNotificationProvider {
    FIREBASE("FIREBASE");

    private final String value;

    PushNotificationProvider(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
