// Stand-in of the Samsung Pay SDK (a payment service that can't be had here): only the members this
// project calls. The wallet answers "not ready" (setup not completed) unless a test's own call to
// setStatus changes it; it never talks to a real wallet.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import java.util.List;
import java.util.UUID;

public class SamsungPay {
    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;
    public static final String EXTRA_ERROR_REASON = "errorReason";
    public static final int ERROR_SPAY_SETUP_NOT_COMPLETED = -356;
    public static final int ERROR_SPAY_APP_NEED_TO_UPDATE = -357;
    public static final int ERROR_PARTNER_INFO_INVALID = -99;
    public static final String PARTNER_SERVICE_TYPE = "PartnerServiceType";
    public static final String SERVICE_TYPE_APP2APP = "APP2APP";

    private static int status = SPAY_NOT_READY;
    private static int reason = ERROR_SPAY_SETUP_NOT_COMPLETED;
    private static final String WALLET_USER_ID = UUID.randomUUID().toString();

    protected final Context context;
    protected final PartnerInfo partnerInfo;

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        this.context = context;
        this.partnerInfo = partnerInfo;
    }

    /** Sets the wallet state this stand-in reports (status, and the reason sent with SPAY_NOT_READY). */
    public static synchronized void setStatus(int newStatus, int newReason) {
        status = newStatus;
        reason = newReason;
    }

    static synchronized int status() {
        return status;
    }

    static synchronized int reason() {
        return reason;
    }

    /** Error code of the current state, or 0 when the wallet is ready for this partner. */
    public static int notReadyError(PartnerInfo partnerInfo) {
        if (partnerInfo == null || partnerInfo.getServiceId() == null || partnerInfo.getServiceId().isEmpty()) {
            return ERROR_PARTNER_INFO_INVALID;
        }
        int s = status();
        return s == SPAY_READY ? 0 : (s == SPAY_NOT_READY ? reason() : ERROR_PARTNER_INFO_INVALID);
    }

    public void getSamsungPayStatus(StatusListener listener) {
        if (partnerInfo == null || partnerInfo.getServiceId() == null || partnerInfo.getServiceId().isEmpty()) {
            listener.onFail(ERROR_PARTNER_INFO_INVALID, new Bundle());
            return;
        }
        Bundle data = new Bundle();
        int s = status();
        if (s == SPAY_NOT_READY) {
            data.putInt(EXTRA_ERROR_REASON, reason());
        }
        listener.onSuccess(s, data);
    }

    public void getWalletInfo(List<String> keys, StatusListener listener) {
        int error = notReadyError(partnerInfo);
        if (error != 0) {
            listener.onFail(error, new Bundle());
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Bundle info = new Bundle();
        for (String key : keys) {
            if ("deviceId".equals(key)) {
                info.putString(key, androidId);
            } else if ("walletUserId".equals(key)) {
                info.putString(key, WALLET_USER_ID);
            } else if ("walletDMId".equals(key)) {
                info.putString(key, UUID.nameUUIDFromBytes((androidId + WALLET_USER_ID).getBytes()).toString());
            }
        }
        listener.onSuccess(SPAY_READY, info);
    }
}
