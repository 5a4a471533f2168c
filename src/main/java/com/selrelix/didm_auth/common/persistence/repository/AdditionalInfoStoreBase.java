package com.selrelix.didm_auth.common.persistence.repository;

import com.selrelix.didm_auth.firebase_service.payload.AdditionalInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * Turns the key/value map a host passes into the stored list of AdditionalInfo entries.
 */
public abstract class AdditionalInfoStoreBase {

    protected ArrayList<AdditionalInfo> toAdditionalInfoList(Map<String, String> additionalInfo) {
        ArrayList<AdditionalInfo> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : additionalInfo.entrySet()) {
            list.add(new AdditionalInfo(entry.getKey(), entry.getValue()));
        }
        return list;
    }
}
