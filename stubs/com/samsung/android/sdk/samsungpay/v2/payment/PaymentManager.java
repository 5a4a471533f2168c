// Stand-in of the Samsung Pay SDK's payment manager (payment service that can't be had): called members only.
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;

public class PaymentManager {
    private final Context context;
    private final PartnerInfo partnerInfo;

    public PaymentManager(Context context, PartnerInfo partnerInfo) {
        this.context = context;
        this.partnerInfo = partnerInfo;
    }
}
