package net.teldalix.dsb.licensing.entities;

/**
 * The RSA public key (modulus and exponent) the licence gives for encrypting login data.
 */
public class EncryptionKey {
    private String modulus;
    private String exponent;

    public String getModulus() {
        return modulus;
    }

    public String getExponent() {
        return exponent;
    }
}
