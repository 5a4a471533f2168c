/*
 * Adds to the core token operations a lookup that returns a VersionTriple for a named challenge
 * OTP parameter.
 */
package com.selrelix.token.tokens.api;

import app.version.VersionTriple;

public interface TokensController extends TokensControllerCore {
    VersionTriple getChallengeOtpTokenParameter(String parameterName);
}
