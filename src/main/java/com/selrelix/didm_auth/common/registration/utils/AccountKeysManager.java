/*
 * Keeps RSA key pairs per registration code in two lazily created maps: pairs generated on the
 * device through CryptoFacade, and server public keys imported from a first-step registration
 * response. Lookups and importServerKey pass their input through extractCode, so a full URL and
 * its bare code reach the same entry. storeImportedKey uses its key as given. Both maps stay null
 * until the first generateKey or storeImportedKey call, so the get...Key lookups need that call
 * first.
 */
package com.selrelix.didm_auth.common.registration.utils;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.didm_auth.common.registration.model.response.FirstStepRegistrationResponse;
import crypto.facade.CryptoFacade;

import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

public class AccountKeysManager {
    static final String CODE_PARAM = "code=";
    public Map<String, AccountPairKey> importedKeys;
    public Map<String, AccountPairKey> generatedKeys;

    public AccountPairKey getImportedKey(String mCodeToUrl) {
        return importedKeys.get(extractCode(mCodeToUrl));
    }

    public Map<String, AccountPairKey> getGeneratedKeys() {
        return generatedKeys;
    }

    public AccountPairKey getGeneratedKey(String mCodeToUrl) {
        return generatedKeys.get(extractCode(mCodeToUrl));
    }

    /**
     * Returns the text after the first "code=", so "reg?code=AB12" gives "AB12". A string without
     * "code=" is returned whole, and null gives an empty string.
     */
    public String extractCode(String mCodeToUrl) {
        String code = "";
        if (mCodeToUrl != null)
            try {
                int index = mCodeToUrl.indexOf(CODE_PARAM);
                code = index < 0 ? mCodeToUrl : mCodeToUrl.substring(index + CODE_PARAM.length());
            } catch (StringIndexOutOfBoundsException SIOOB) {
                LogUtils.logWarningWithPriority("KeysManger", "StringIndexOutOfBoundsException getCodeToUrl", SIOOB.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }
        return code;
    }

    public Map<String, AccountPairKey> getImportedKeys() {
        return importedKeys;
    }

    /**
     * A fresh 2048-bit pair is generated on every call. When the code already has an entry, the
     * stored pair is kept and the new one is dropped.
     */
    public Map<String, AccountPairKey> generateKey(final CryptoFacade aCryptoFacade, String codeWithUrl) {
        AccountPairKey lAccountPairKey = aCryptoFacade.getRsaPairKey(2048);
        if (generatedKeys == null) {
            generatedKeys = new HashMap<>();
        } else {
            if (generatedKeys.containsKey(extractCode(codeWithUrl)))
                return generatedKeys;
        }
        generatedKeys.put(extractCode(codeWithUrl), lAccountPairKey);
        return generatedKeys;
    }

    public void storeImportedKey(String aKey, AccountPairKey aAccountPairKey) {
        if (aAccountPairKey != null) {
            if (importedKeys == null) {
                importedKeys = new HashMap<>();
            }
            importedKeys.put(aKey, aAccountPairKey);
        }
    }

    public void importServerKey(final String aCode, final FirstStepRegistrationResponse firstStepRegistrationResponse) {
        AccountPairKey accountPairKeyTmp = new AccountPairKey();
        // The modulus and exponent strings are parsed as base-10 integers, and only the public
        // half of the pair is set.
        accountPairKeyTmp.pblKey = new RSAPublicKeySpec(new BigInteger(firstStepRegistrationResponse
                .getSecurityDefinition().getServerSecurityDefinition().getRsaPublicKeyEntity().getModulus()),
                new BigInteger(firstStepRegistrationResponse.getSecurityDefinition().getServerSecurityDefinition().getRsaPublicKeyEntity().getExponent()));
        storeImportedKey(extractCode(aCode), accountPairKeyTmp);
    }
}
