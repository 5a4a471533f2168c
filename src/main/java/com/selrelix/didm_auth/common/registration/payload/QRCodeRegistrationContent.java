package com.selrelix.didm_auth.common.registration.payload;

import device.checks.Emptyable;

public class QRCodeRegistrationContent implements Emptyable {

    /**
     * Shared sentinel; test with isEmpty() rather than null. Writes to its fields reach every
     * holder.
     */
    public static final QRCodeRegistrationContent EMPTY = new QRCodeRegistrationContent() {
        @Override public boolean isEmpty() { return true; }
    };

    /** Length field of the QR JSON ("l"); registration needs it to be non-negative. */
    public int l;
    /** Activation path or URL of the QR JSON ("u"). */
    public String u;

    @Override public boolean isEmpty() { return false; }

}
