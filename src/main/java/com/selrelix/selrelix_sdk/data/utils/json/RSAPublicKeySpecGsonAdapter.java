package com.selrelix.selrelix_sdk.data.utils.json;

import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;

/**
 * Writes an RSAPublicKeySpec as {"modulus": "...", "exponent": "..."} with both numbers in
 * decimal text, and reads it back.
 */
public class RSAPublicKeySpecGsonAdapter extends RSAKeySpecGsonAdapter<RSAPublicKeySpec> {

    @Override
    BigInteger modulus(RSAPublicKeySpec value) {
        return value.getModulus();
    }

    @Override
    BigInteger exponent(RSAPublicKeySpec value) {
        return value.getPublicExponent();
    }

    @Override
    RSAPublicKeySpec create(BigInteger modulus, BigInteger exponent) {
        return new RSAPublicKeySpec(modulus, exponent);
    }
}
