package com.selrelix.didm_auth.push_auth.compatibility;

import android.content.Context;

import com.selrelix.didm_auth.common.registration.RegistrationController;

import app.pusherror.ProtocolErrorException;

/**
 * Builds the TransactionInfoHandler for a resolved protocol version, or refuses it with
 * ProtocolErrorException.
 */
public interface RequestVersionHandler {

    TransactionInfoHandler createHandler(final int version, final Context context, final RegistrationController registrationController) throws ProtocolErrorException;
}
