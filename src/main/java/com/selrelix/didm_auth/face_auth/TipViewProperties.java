package com.selrelix.didm_auth.face_auth;

/**
 * Capture tip: whether it shows, its content (a resource id) and how long it stays (ms).
 */
public class TipViewProperties {
    public boolean enableTip;
    public int contentTip;
    public int viewTimeTip;
}
