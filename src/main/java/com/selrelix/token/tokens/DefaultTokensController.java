/*
 * Adds two things to the base token store: reading back the challenge OTP settings, and a seed
 * registration that takes plain JSON. Settings are read with the same key prefixes the base class
 * writes with, then decrypted with the device-derived key.
 */
package com.selrelix.token.tokens;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.token.tokens.api.Token;
import com.selrelix.token.tokens.api.TokensController;
import com.google.gson.Gson;

import app.version.VersionTriple;

import java.security.Key;

public class DefaultTokensController extends AbstractTokensController implements TokensController {

    public DefaultTokensController(Persistence durablePersistence, SymmetricalEncryptor encryptor,
                                   DeviceRecognition deviceRecognition) {
        super(durablePersistence, encryptor, deviceRecognition);
    }


    @Override
    public VersionTriple getChallengeOtpTokenParameter(String accountName) {
        String length=null;
        String timeStepUnit=null;
        String timeStepTime=null;
        String lengthParam="ChallengeOtp-length-";
        String timeStepUnitParam="ChallengeOtp-timeStepType-";
        String valParam="ChallengeOtp-timeStepValue-";
        // A missing entry defaults to an empty string, and that empty string is still passed to
        // decrypt.
        String encryptedLength=persistence.get(lengthParam+accountName,"");
        String encryptedTimeStepUnit=persistence.get(timeStepUnitParam+accountName,"");
        String encryptedValue=persistence.get(valParam+accountName,"");
        Key key=getEncryptionKey();
        // Values decrypted before a failure are kept, the rest stay null
        try {
            length= new String(encryptor.decrypt(encryptedLength.getBytes(),key));
            timeStepUnit=new String(encryptor.decrypt(encryptedTimeStepUnit.getBytes(),key));
            timeStepTime=new String(encryptor.decrypt(encryptedValue.getBytes(),key));
        } catch (SDKException e) {
            e.printStackTrace();
        }

        // The values are returned in the order length, time step type, time step value.
        return new VersionTriple(length,timeStepUnit,timeStepTime);
    }


    /**
     * Registers an Selrelix Token for the account.
     * @param accountId The user's account
     * @param seed Contains a token seed
     */
    @Override
    public Token registerTokenBySeed(long accountId, String seed) {
        // Unlike the base version, the seed is parsed directly as Token JSON with Gson, with no
        // decryption and no "seed" check. It is then stored through saveToken under its client
        // name.
        if (seed != null) {
            Gson gson=new Gson();
            Token token=gson.fromJson(seed,Token.class);
            saveToken(token,token.getClientName(),accountId);

            return token;
        }

        return null;
    }
}
