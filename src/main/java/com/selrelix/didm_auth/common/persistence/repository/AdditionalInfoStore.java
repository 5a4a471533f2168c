/*
 * Contract for reading and writing additional info lists by kind. QR, face and push each have a
 * getter and setter, and a generic pair selects the kind with an AdditionalInfoType. Setters take
 * a string map, and getters return AdditionalInfo lists.
 */
package com.selrelix.didm_auth.common.persistence.repository;

import com.selrelix.didm_auth.firebase_service.payload.AdditionalInfo;
import storage.StorageKeys.AdditionalInfoType;

import java.util.ArrayList;
import java.util.Map;

public interface AdditionalInfoStore {

    ArrayList<AdditionalInfo> getQrAdditionalInfo();

    void setFaceAdditionalInfo(Map<String, String> additionalInfo);

    ArrayList<AdditionalInfo> getFaceAdditionalInfo();

    void setQrAdditionalInfo(Map<String, String> additionalInfo);

    ArrayList<AdditionalInfo> getPushAdditionalInfo();

    ArrayList<AdditionalInfo> getAdditionalInfo(AdditionalInfoType additionalInfoType);

    void setPushAdditionalInfo(Map<String, String> additionalInfo);

    void setAdditionalInfo(Map<String, String> additionalInfo,
                           AdditionalInfoType additionalInfoType);
}
