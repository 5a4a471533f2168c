package com.selrelix.selrelix_sdk.encryptor.model;

import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * An RSA key pair as specs (modulus and exponents), as stored and sent by the registration.
 */
public class AccountPairKey {

    public RSAPublicKeySpec pblKey;
    public RSAPrivateKeySpec prvKey;
}
