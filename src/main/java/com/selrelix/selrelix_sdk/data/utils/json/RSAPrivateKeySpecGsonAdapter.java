package com.selrelix.selrelix_sdk.data.utils.json;

import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;

/**
 * Writes an RSAPrivateKeySpec as {"modulus": "...", "exponent": "..."} with both numbers in
 * decimal text, and reads it back.
 */
public class RSAPrivateKeySpecGsonAdapter extends RSAKeySpecGsonAdapter<RSAPrivateKeySpec> {

    @Override
    BigInteger modulus(RSAPrivateKeySpec value) {
        return value.getModulus();
    }

    @Override
    BigInteger exponent(RSAPrivateKeySpec value) {
        return value.getPrivateExponent();
    }

    @Override
    RSAPrivateKeySpec create(BigInteger modulus, BigInteger exponent) {
        return new RSAPrivateKeySpec(modulus, exponent);
    }
}
