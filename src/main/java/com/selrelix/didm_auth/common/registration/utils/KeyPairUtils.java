/*
 * Every public builder except toPublicAccountPairKey ends in the two createAccountPairKey
 * overloads, and the other names only forward to them. Those overloads copy the modulus and
 * exponents out of the RSA keys into new spec objects on a new AccountPairKey. The class holds no
 * state and cannot be instantiated.
 */
package com.selrelix.didm_auth.common.registration.utils;

import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * Turns RSA keys into the AccountPairKey specs the request codec takes: a pair (public and
 * private) or a public-only pair. The several names are the ones the callers use.
 */
public final class KeyPairUtils {

    private KeyPairUtils() {
    }

    public static AccountPairKey createAccountPairKey(RSAPublicKey publicKey, RSAPrivateKey privateKey) {
        // The public half is built first. A null publicKey therefore gives a pair with only the
        // private spec set, and a null privateKey gives a public-only pair, the same as the
        // one-argument overload.
        AccountPairKey pairKey = createAccountPairKey(publicKey);
        if (privateKey != null) {
            pairKey.prvKey = new RSAPrivateKeySpec(privateKey.getModulus(), privateKey.getPrivateExponent());
        }
        return pairKey;
    }

    public static AccountPairKey createAccountPairKey(RSAPublicKey publicKey) {
        AccountPairKey pairKey = new AccountPairKey();
        // A null key leaves pblKey as the new AccountPairKey has it, rather than failing.
        if (publicKey != null) {
            pairKey.pblKey = new RSAPublicKeySpec(publicKey.getModulus(), publicKey.getPublicExponent());
        }
        return pairKey;
    }

    /**
     * From here to the one-argument toAccountPairKey, each method forwards to the
     * createAccountPairKey overload with the same parameters. Two-argument names give public and
     * private specs; one-argument names give a public-only pair.
     */
    public static AccountPairKey createPairKey(RSAPublicKey publicKey, RSAPrivateKey privateKey) {
        return createAccountPairKey(publicKey, privateKey);
    }

    public static AccountPairKey createPairKey(RSAPublicKey publicKey) {
        return createAccountPairKey(publicKey);
    }

    public static AccountPairKey buildAccountPairKey(RSAPublicKey publicKey, RSAPrivateKey privateKey) {
        return createAccountPairKey(publicKey, privateKey);
    }

    public static AccountPairKey buildPublicAccountPairKey(RSAPublicKey publicKey) {
        return createAccountPairKey(publicKey);
    }

    public static AccountPairKey createAccountPublicKey(RSAPublicKey publicKey) {
        return createAccountPairKey(publicKey);
    }

    public static AccountPairKey createPublicKeyPair(RSAPublicKey publicKey) {
        return createAccountPairKey(publicKey);
    }

    public static AccountPairKey fromKeyPair(RSAPublicKey publicKey, RSAPrivateKey privateKey) {
        return createAccountPairKey(publicKey, privateKey);
    }

    public static AccountPairKey fromPublicKey(RSAPublicKey publicKey) {
        return createAccountPairKey(publicKey);
    }

    public static AccountPairKey toAccountPairKey(RSAPublicKey publicKey, RSAPrivateKey privateKey) {
        return createAccountPairKey(publicKey, privateKey);
    }

    public static AccountPairKey toAccountPairKey(RSAPublicKey publicKey) {
        return createAccountPairKey(publicKey);
    }

    /**
     * Reads the public key's spec through the RSA KeyFactory.
     */
    public static AccountPairKey toPublicAccountPairKey(RSAPublicKey publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The private spec is never set here. If the platform has no RSA KeyFactory, or the
        // factory cannot convert the key, the declared checked exception is thrown and no pair is
        // returned.
        AccountPairKey pairKey = new AccountPairKey();
        pairKey.pblKey = KeyFactory.getInstance("RSA").getKeySpec(publicKey, RSAPublicKeySpec.class);
        return pairKey;
    }
}
