/*
 * Stores QR, face and push additional info lists in plain Persistence as encrypted strings, keyed
 * by the AdditionalInfoType value. The AES key comes from the device fingerprint hex string. Each
 * write uses a random 12-byte IV and stores Base64(iv), ':', Base64(ciphertext). Reads split on
 * that separator and decrypt with AES_GCM_NOPADDING. A value without a separator falls back to an
 * IV taken from the fingerprint key's leading bytes. The per-kind methods delegate to the generic
 * pair, and toAdditionalInfoList from the base class turns the input map into a list.
 */
package com.selrelix.didm_auth.common.persistence.repository;

import android.text.TextUtils;
import android.util.Base64;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AESKeysGenerator;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.TypeEncrypt;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.DataCryptoModel;
import com.selrelix.didm_auth.firebase_service.payload.AdditionalInfo;
import com.google.gson.reflect.TypeToken;
import crypto.facade.CryptoFacade;
import storage.StorageKeys.AdditionalInfoType;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;

public class AesAdditionalInfoStore extends AdditionalInfoStoreBase implements AdditionalInfoStore {

    /**
     * Read once in the constructor. Both the AES key and the fallback IV derive from it, so a
     * changed fingerprint makes earlier values unreadable.
     */
    private final String fingerprintKey;
    private final CryptoFacade cryptor;
    private final  Persistence persistence3;
    private static final int IV_LENGTH = 12;
    /**
     * The standard Base64 alphabet has no colon, so the first colon always marks the end of the IV
     * part.
     */
    private static final String IV_SEPARATOR = ":";
    /**
     * One static generator is shared by every instance and every write.
     */
    private static final SecureRandom IV_RANDOM = new SecureRandom();

    public AesAdditionalInfoStore(DeviceRecognition deviceRecognition,
                                  CryptoFacade cryptor,
                                  Persistence persistence) {
        this.fingerprintKey = deviceRecognition.getDeviceFingerprintKey();
        this.cryptor = cryptor;
        this.persistence3 = persistence;
    }

    /**
     * Rebuilt from the hex string on each call. No key object is cached.
     */
    private Key buildAesKey() {
        return AESKeysGenerator.getAesKeyFromHexaString(fingerprintKey);
    }

    // Values stored without an IV prefix use the first bytes of the device fingerprint key as IV
    private byte[] buildIv() {
        // The fingerprint key must be at least 12 UTF-8 bytes. A shorter key makes arraycopy
        // throw, and getAdditionalInfo's catch turns that into an empty list.
        byte[] ivSource = fingerprintKey.getBytes(StandardCharsets.UTF_8);
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(ivSource, 0, iv, 0, IV_LENGTH);
        return iv;
    }

    /**
     * A fresh random IV is made for every write and stored in front of the ciphertext, so reads
     * can recover it.
     */
    private byte[] newIv() {
        byte[] iv = new byte[IV_LENGTH];
        IV_RANDOM.nextBytes(iv);
        return iv;
    }

    @Override
    public ArrayList<AdditionalInfo> getQrAdditionalInfo() {
        return getAdditionalInfo(AdditionalInfoType.ADDITIONAL_INFO_QR);
    }

    @Override
    public void setFaceAdditionalInfo(Map<String, String> additionalInfo) {
        setAdditionalInfo(additionalInfo, AdditionalInfoType.ADDITIONAL_INFO_FACE);
    }

    @Override
    public ArrayList<AdditionalInfo> getFaceAdditionalInfo() {
        return getAdditionalInfo(AdditionalInfoType.ADDITIONAL_INFO_FACE);
    }

    @Override
    public void setQrAdditionalInfo(Map<String, String> additionalInfo) {
        setAdditionalInfo(additionalInfo, AdditionalInfoType.ADDITIONAL_INFO_QR);
    }

    @Override
    public ArrayList<AdditionalInfo> getPushAdditionalInfo() {
        return getAdditionalInfo(AdditionalInfoType.ADDITIONAL_INFO_PUSH);
    }

    @Override
    public ArrayList<AdditionalInfo> getAdditionalInfo(AdditionalInfoType additionalInfoType) {
        ArrayList<AdditionalInfo> additionalInfo;
        try {
            // A missing entry reads as the empty string, which the isEmpty check below turns into
            // an empty list without touching the key.
            String encryptedAdditionalData = persistence3.get(additionalInfoType.getValue(), "");
            Key aesKey = buildAesKey();
            if (!TextUtils.isEmpty(encryptedAdditionalData)) {

                byte[] iv;
                String cipherPart = encryptedAdditionalData;
                // For example, with "AAAAAAAAAAAAAAAA:Zm9v" the first 16 characters decode to the
                // 12-byte IV and "Zm9v" is the ciphertext. A value without a colon is decoded
                // whole, with the fingerprint-derived IV.
                int separatorIndex = encryptedAdditionalData.indexOf(IV_SEPARATOR);
                if (separatorIndex >= 0) {
                    iv = Base64.decode(encryptedAdditionalData.substring(0, separatorIndex), Base64.DEFAULT);
                    cipherPart = encryptedAdditionalData.substring(separatorIndex + IV_SEPARATOR.length());
                } else {
                    iv = buildIv();
                }

                DataCryptoModel dataCryptoModel =
                        new DataCryptoModel(Base64.decode(cipherPart, Base64.DEFAULT), iv, TypeEncrypt.AES_GCM_NOPADDING);

                // Any failure here, such as a wrong key or a corrupted value, throws and is caught
                // below.
                String dataDecrypted = cryptor.decryptModel(dataCryptoModel,
                        aesKey);

                Type collectionType = new TypeToken<ArrayList<AdditionalInfo>>() {
                }.getType();
                // Gson needs the TypeToken to rebuild a typed ArrayList of AdditionalInfo rather
                // than a list of maps.
                additionalInfo = GsonUtil.fromJson(dataDecrypted, collectionType);

            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException",
                    e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return new ArrayList<>();
        }
        return additionalInfo;
    }

    @Override
    public void setPushAdditionalInfo(Map<String, String> additionalInfo) {
        setAdditionalInfo(additionalInfo, AdditionalInfoType.ADDITIONAL_INFO_PUSH);
    }

    @Override
    public void setAdditionalInfo(Map<String, String> additionalInfo,
                                  AdditionalInfoType additionalInfoType) {
        // A null map writes nothing and leaves any earlier value for this type in place.
        if (additionalInfo != null) {
            try {
                Key aesKey = buildAesKey();
                String additionalInfoString = GsonUtil.toJson(toAdditionalInfoList(additionalInfo));
                byte[] iv = newIv();
                DataCryptoModel dataCryptoModel =
                        cryptor.encryptWithIv(additionalInfoString,
                                aesKey, iv);
                // A 12-byte IV encodes to 16 Base64 characters, so each stored value starts with
                // 16 characters and a colon. NO_WRAP keeps both parts free of line breaks.
                String value = Base64.encodeToString(iv, Base64.NO_WRAP) + IV_SEPARATOR
                        + Base64.encodeToString(dataCryptoModel.getCipherText(),
                        Base64.NO_WRAP);
                persistence3.put(additionalInfoType.getValue(), value);
            } catch (SDKException e) {
                LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException",
                        e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }
        }
    }
}
