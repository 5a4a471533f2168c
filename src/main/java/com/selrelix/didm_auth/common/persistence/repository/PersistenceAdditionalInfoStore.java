/*
 * Keeps the QR, face and push additional info lists together in one SdkContainer, serialized under
 * the DID_SDK_CONTAINER key of encrypted persistence. Each read loads the container and copies the
 * requested list. Each write loads the container, replaces one list and writes the whole container
 * back, so the other two lists are kept. Read failures are logged and give an empty list.
 */
package com.selrelix.didm_auth.common.persistence.repository;

import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.didm_auth.firebase_service.payload.AdditionalInfo;
import storage.StorageKeys.AdditionalInfoType;
import app.encoding.SdkContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persists {@link AdditionalInfo} in encrypted persistence
 */
public class PersistenceAdditionalInfoStore extends AdditionalInfoStoreBase implements AdditionalInfoStore {

    private final PersistenceEncrypted encryptedPersistence ;

    public PersistenceAdditionalInfoStore(PersistenceEncrypted encryptedPersistence) {
        this.encryptedPersistence = encryptedPersistence ;
    }

    /**
     * A missing entry is requested with a null default. When deserialization gives null, a new
     * empty SdkContainer is used, so callers always receive a container.
     */
    private SdkContainer getSdkContainer() {
        String value = encryptedPersistence.get(AdditionalInfoType.DID_SDK_CONTAINER.getValue(), null);
        SdkContainer sdkContainer = GsonUtil.fromJson(value, SdkContainer.class);
        if(sdkContainer == null){
            sdkContainer = new SdkContainer();
        }
        return  sdkContainer;
    }

    /**
     * The whole container is written at once, replacing all three lists stored under the key.
     */
    private void putSdkContainer(SdkContainer sdkContainer){
        encryptedPersistence.putObject(AdditionalInfoType.DID_SDK_CONTAINER.getValue(),
                sdkContainer);
    }

    @Override
    public ArrayList<com.selrelix.didm_auth.firebase_service.payload.AdditionalInfo> getQrAdditionalInfo() {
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
    public ArrayList<com.selrelix.didm_auth.firebase_service.payload.AdditionalInfo> getPushAdditionalInfo() {
        return getAdditionalInfo(AdditionalInfoType.ADDITIONAL_INFO_PUSH);
    }

    @Override
    public ArrayList<AdditionalInfo> getAdditionalInfo(AdditionalInfoType additionalInfoType) {
        List<AdditionalInfo> additionalInfo;
        try {
            SdkContainer sdkContainer = getSdkContainer();

            // Each branch returns a new ArrayList, so adding or removing items in the result does
            // not change the stored container.
            switch (additionalInfoType) {
                case ADDITIONAL_INFO_FACE:
                    // A null list in the container makes the ArrayList constructor throw
                    // NullPointerException, which the catch below turns into an empty list.
                    additionalInfo = new ArrayList<>(sdkContainer.getFaceInfo());
                    break;
                case ADDITIONAL_INFO_QR:
                    return new ArrayList<>(sdkContainer.getQrInfo());
                case ADDITIONAL_INFO_PUSH:
                    return new ArrayList<>(sdkContainer.getPushInfo());
                // Any other type, such as DID_SDK_CONTAINER itself, gives an empty list.
                default:
                    return new ArrayList<>();
            }

        } catch (Exception e) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException",
                    e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return new ArrayList<>();
        }
        return (ArrayList<AdditionalInfo>) additionalInfo;
    }

    @Override
    public void setPushAdditionalInfo(Map<String, String> additionalInfo) {
        setAdditionalInfo(additionalInfo, AdditionalInfoType.ADDITIONAL_INFO_PUSH);
    }

    @Override
    public void setAdditionalInfo(Map<String, String> additionalInfo,
                                  AdditionalInfoType additionalInfoType) {

        // The container is read first so that the lists not being replaced survive the write
        // below.
        SdkContainer sdkContainer = getSdkContainer();

        // With a null map, or a type not listed in the switch, no list changes, but the unchanged
        // container is still written back.
        if (additionalInfo != null) {
            switch (additionalInfoType) {
                case ADDITIONAL_INFO_FACE:
                    // The face list is wrapped in a new ArrayList. QR and push are stored with the
                    // list exactly as toAdditionalInfoList returns it.
                    sdkContainer.setFaceInfo(new ArrayList<>(toAdditionalInfoList(additionalInfo)));
                    break;
                case ADDITIONAL_INFO_QR:
                    sdkContainer.setQrInfo(toAdditionalInfoList(additionalInfo));
                    break;
                case ADDITIONAL_INFO_PUSH:
                    sdkContainer.setPushInfo(toAdditionalInfoList(additionalInfo));
                    break;
            }
        }
        putSdkContainer(sdkContainer);
    }
}
