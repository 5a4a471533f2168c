// Stand-in of the Samsung Pay SDK's watch manager (payment service that can't be had): called members only.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;

public class WatchManager extends SamsungPay {
    public WatchManager(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }
}
