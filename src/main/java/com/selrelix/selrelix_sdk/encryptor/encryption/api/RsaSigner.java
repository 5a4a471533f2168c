/*
 * Contract for RSA signatures: signing returns raw bytes, while validation takes the signature and
 * message as strings and answers true or false.
 */
package com.selrelix.selrelix_sdk.encryptor.encryption.api;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public interface RsaSigner {

    byte[] rsaSigning(byte[] data, RSAPrivateKey signatureKey) throws SDKException;

    boolean rsaValidateSigning(String encodedSignature, String message, RSAPublicKey key) throws SDKException;
}
