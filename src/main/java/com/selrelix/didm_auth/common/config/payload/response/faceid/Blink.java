package com.selrelix.didm_auth.common.config.payload.response.faceid;

/**
 * Whether the face configuration asks for a blink.
 */
public class Blink {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
