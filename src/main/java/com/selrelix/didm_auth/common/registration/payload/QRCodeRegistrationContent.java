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

    public int length;
    public String content;

    @Override public boolean isEmpty() { return false; }

}
