/*
 * Produces an OTP for a counter by passing the stored seed, the counter in upper-case hex and the
 * digit count as text to TotpGenerator.
 */
package com.selrelix.token.totp;

import java.util.Locale;

import otpalgorithm.TotpGenerator;

public class TokenTOPT {

  private final String seed;

  private final int digits;

  public TokenTOPT(String seed, int digits) {
    this.seed = seed;
    this.digits = digits;
  }

  public String generateTOPT(long currentCounter) {
    // For example, counter 255 becomes "FF"; negative counters become 16-digit two's-complement
    // hex.
    String counterInHex =
        Long.toHexString(currentCounter).toUpperCase(Locale.getDefault());

    return TotpGenerator.generateTotp(this.seed, counterInHex, String.valueOf(this.digits));
  }
}
