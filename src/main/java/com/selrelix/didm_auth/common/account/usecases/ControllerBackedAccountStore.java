/*
 * Extends the device-key store so that saving an account also saves the challenge OTP parameters
 * of the container's mobile challenge token factor through the tokens controller, keyed by the
 * account key. Token reads and challenge parameter reads go to the same controller.
 */
package com.selrelix.didm_auth.common.account.usecases;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.entities.AccountContainer;
import com.selrelix.didm_auth.common.registration.payload.response.AdditionalDefinition;
import com.selrelix.didm_auth.remote.model.ChallengeSettings;
import com.selrelix.token.tokens.api.Token;
import com.selrelix.token.tokens.api.TokensController;
import com.selrelix.token.tokens.api.TokensControllerCore;

import app.core.AccountKeys;
import crypto.facade.CryptoFacade;
import renlevo.AuthenticationFactor;
import app.version.VersionTriple;

public class ControllerBackedAccountStore extends DeviceKeyAccountStore implements ChallengeOtpParameterProvider {

    private final TokensController tokensController2;

    public ControllerBackedAccountStore(DeviceRecognition deviceRecognition2, CryptoFacade keyManager, Persistence persistence, TokensControllerCore tokensController) {

        super(deviceRecognition2, keyManager, persistence, tokensController);
        // The core controller passed in must be a TokensController, otherwise this cast throws
        // ClassCastException and the store is never built. Both fields then refer to the same
        // object.
        tokensController2 = (TokensController) tokensController;

    }

    private void saveChallengeOtpParameter(AccountContainer container, String accountKey) {

        AdditionalDefinition d = findAuthenticationFactor(container, AuthenticationFactor.MOBILE_CHALLENGE_TOKEN);

        ChallengeSettings challengeOtpSettings = toRemoteChallengeParameter(d);

        // Settings are written only when the definition could be converted; a missing factor or an
        // incomplete definition yields EMPTY and nothing is written.
        if (!challengeOtpSettings.isEmpty()) tokensController2.saveChallengeOtpTokenParameter(challengeOtpSettings, accountKey);

    }

    private ChallengeSettings toRemoteChallengeParameter(AdditionalDefinition challengeDefinition) {

        try {
            // OTP length and time step value are turned into strings. Any exception while reading
            // the definition, for instance a missing time step, is caught and gives
            // ChallengeSettings.EMPTY.
            ChallengeSettings challengeOtpSettings = new ChallengeSettings(String.valueOf(challengeDefinition.getDefinition().getOtpLength()), challengeDefinition.getDefinition().getTimeStep().getType(), String.valueOf(challengeDefinition.getDefinition().getTimeStep().getValue()));
            return challengeOtpSettings;
        } catch (Exception e) {
            return ChallengeSettings.EMPTY;
        }

    }

    @Override
    public VersionTriple getChallengeOtpParameter(Account account) {
        return tokensController2.getChallengeOtpTokenParameter(AccountKeys.accountKey(account));
    }

    @Override
    public Token getToken(Account account) {
        return tokensController2.getTokenByAccount(account);
    }

    @Override
    public void saveAccount(AccountContainer container) {
        // The parent steps (URL, keys, token) run first, then the challenge parameters are stored
        // under the same account key.
        super.saveAccount(container);
        saveChallengeOtpParameter(container, AccountKeys.accountKey(container.getAccount()));
    }
}
