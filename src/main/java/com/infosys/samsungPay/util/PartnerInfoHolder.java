package com.infosys.samsungPay.util;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;

/**
 * Holds the one PartnerInfo the Samsung Pay managers are built from: the partner service id from the
 * app's string resource spay_service_id, for the app-to-app (in-app provisioning) service.
 */
public class PartnerInfoHolder {

    private static PartnerInfoHolder instance;

    private final PartnerInfo partnerInfo;

    private PartnerInfoHolder(Context context) {
        int id = context.getResources().getIdentifier("spay_service_id", "string", context.getPackageName());
        String serviceId = id == 0 ? null : context.getString(id);
        Bundle bundle = new Bundle();
        bundle.putString(SamsungPay.PARTNER_SERVICE_TYPE, SamsungPay.SERVICE_TYPE_APP2APP);
        partnerInfo = new PartnerInfo(serviceId, bundle);
    }

    public static synchronized PartnerInfoHolder getInstance(Context context) {
        if (instance == null) {
            instance = new PartnerInfoHolder(context);
        }
        return instance;
    }

    public PartnerInfo getPartnerInfo() {
        return partnerInfo;
    }
}
