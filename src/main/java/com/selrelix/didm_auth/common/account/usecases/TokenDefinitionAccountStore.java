/*
 * Keeps token and challenge OTP settings inside the stored container's authentication factor
 * definitions rather than in a token controller. Each write reads the container, changes the
 * definition of the mobile token or mobile challenge token factor, and saves the whole container
 * back through saveAccount. Each read rebuilds its value from that definition. A container must
 * already be stored for the account.
 */
package com.selrelix.didm_auth.common.account.usecases;

import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.entities.AccountContainer;
import com.selrelix.didm_auth.common.registration.payload.response.AdditionalDefinition;
import com.selrelix.didm_auth.common.registration.payload.response.Definition;
import com.selrelix.didm_auth.common.registration.payload.response.SeedHashModel;
import com.selrelix.didm_auth.common.registration.payload.response.TimeStep;
import com.selrelix.token.tokens.api.ChallengeOtpSettings;
import com.selrelix.token.tokens.api.Token;

import app.core.AccountKeys;
import renlevo.AuthenticationFactor;
import app.version.VersionTriple;

public class TokenDefinitionAccountStore extends PersistedAccountStore implements ChallengeOtpParameterProvider {


    public TokenDefinitionAccountStore(PersistenceEncrypted persistenceEncrypted){
        super(persistenceEncrypted);
    }

    private Definition toDefinition(ChallengeOtpSettings challengeOtpSettings) {
        // Both string fields are parsed with Integer.parseInt, so non-numeric values throw
        // NumberFormatException. For example, length "6" and time step value "30" give a
        // Definition with OTP length 6 and a TimeStep of 30 with the given type.
        Definition definition = new Definition(new TimeStep(Integer.parseInt(challengeOtpSettings.getTimeStepValue()), challengeOtpSettings.getTimeStepType()), Integer.parseInt(challengeOtpSettings.getOtpLength()));
        return definition;
    }

    private VersionTriple toRemoteModel(Definition definition) {
        // Inverse of toDefinition: the numbers become strings, in the order OTP length, time step
        // type, time step value.
        VersionTriple versionChallengeOtpToken = new VersionTriple(String.valueOf(definition.getOtpLength()), definition.getTimeStep().getType(), String.valueOf(definition.getTimeStep().getValue()));
        return versionChallengeOtpToken;
    }

    @Override
    public VersionTriple getChallengeOtpParameter(Account account) {
        AccountContainer container=findContainer(AccountKeys.accountKey(account));
        AdditionalDefinition d=findAuthenticationFactor(container,AuthenticationFactor.MOBILE_CHALLENGE_TOKEN);

        return toRemoteModel(d.getDefinition());
    }

    @Override
    public Token getToken(Account account) {
        AccountContainer container=findContainer(AccountKeys.accountKey(account));
        AdditionalDefinition d=findAuthenticationFactor(container,AuthenticationFactor.MOBILE_TOKEN);

        SeedHashModel m=d.getDefinition().getSeedHash();
        // Token fields come straight from the seed hash model of the mobile token factor; nothing
        // is read from a tokens controller.
        return new Token(m.getAuthenticationType(),m.getTimeStepSize(),m.getSize(),
                m.getSerial(),m.getSeed(),m.getClientName());

    }

    @Override
    public void setTimeStepSize(int timeStepSize, Account account) {

        AccountContainer container=findContainer(AccountKeys.accountKey(account));
        AdditionalDefinition d=findAuthenticationFactor(container,AuthenticationFactor.MOBILE_TOKEN);

        // Changes the seed hash in place on the freshly read container. The definition is set back
        // and the container saved, otherwise the change would be lost with the object.
        d.getDefinition().getSeedHash().setTimeStepSize(timeStepSize);

        setAuthenticationFactorDefinition(container,AuthenticationFactor.MOBILE_TOKEN,d.getDefinition());
        saveAccount(container);
    }

    @Override
    public void saveChallengeOtpSettings(ChallengeOtpSettings challengeOtpSettings, Account account) {
        AccountContainer container=findContainer(AccountKeys.accountKey(account));
        // Replaces the whole challenge definition with one parsed from the settings, then saves
        // the container so the change persists.
        setAuthenticationFactorDefinition(container,AuthenticationFactor.MOBILE_CHALLENGE_TOKEN,toDefinition(challengeOtpSettings));
        saveAccount(container);
    }


}
