package com.selrelix.token.otp.service;

import com.selrelix.token.otp.api.OnClientArgumentsErrors;
import com.selrelix.token.otp.api.OnServerParametersErrors;
import com.selrelix.token.otp.entities.OCRADataInput;

import java.security.GeneralSecurityException;

/**
 Interface to generate OCRA tokens
 */
public interface OCRAService
{
    /**
     * Generates an OCRA token from the key and the data input.
     *
     * @param key Secret key of the OCRA.
     * @param dataInput Contains all the parameters to generate the token.
     * @param onServerParametersErrors Will handle invalid token length and timestamp errors. If NULL
     *                                 the exceptions will only be thrown.
     * @param onClientArgumentsErrors  Will handle invalid challenge length and missing password errors. If NULL
     *                                 the exceptions will only be thrown.
     * @return OCRAToken String representation of the token.<br>
     */
    String generateToken(String key, OCRADataInput dataInput, OnServerParametersErrors onServerParametersErrors,
                         OnClientArgumentsErrors onClientArgumentsErrors)
            throws GeneralSecurityException;
}
