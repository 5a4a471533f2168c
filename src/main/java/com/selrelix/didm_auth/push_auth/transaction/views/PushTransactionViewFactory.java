/*
 * Static factory that builds PushTransactionViewProperties from a context and a persistence store,
 * refusing null for either argument.
 */
package com.selrelix.didm_auth.push_auth.transaction.views;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;

import app.core2.NullArgumentException;

public class PushTransactionViewFactory {

    /**
     * The private constructor keeps the class from being instantiated, so callers go through
     * create.
     */
    private PushTransactionViewFactory() {
    }

    public static PushTransactionViewProperties create(Context context, Persistence persistence) {
        if(context == null || persistence == null)
            throw new NullArgumentException();

        return new PushTransactionViewProperties(context, persistence);
    }
}
