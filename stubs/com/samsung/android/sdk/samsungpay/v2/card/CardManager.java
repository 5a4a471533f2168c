// Stand-in of the Samsung Pay SDK's card manager (payment service that can't be had): called members
// only. Cards added in this process are kept in memory; nothing works until the wallet stand-in is
// ready (see SamsungPay.setStatus). The provisioning payload is read as the JSON the bank payload
// stand-in returns (accountNumber, cardholderName, ...).
package com.samsung.android.sdk.samsungpay.v2.card;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps added cards in one static in-process list that every instance shares, and addCard accepts
 * any JSON payload whose accountNumber has at least four characters, returning an ACTIVE card at
 * once with a random last4Dpan; in the Samsung Pay SDK, these calls go to the Samsung Pay app
 * instead.
 */
public class CardManager {
    public static final String EXTRA_PROVISION_PAYLOAD = "provisionPayload";
    public static final int ERROR_INVALID_PARAMETER = -4;
    private static final List<Card> CARDS = new ArrayList<>();

    private final Context context;
    private final PartnerInfo partnerInfo;

    public CardManager(Context context, PartnerInfo partnerInfo) {
        this.context = context;
        this.partnerInfo = partnerInfo;
    }

    public void getAllCards(Bundle filter, GetCardListener listener) {
        int error = SamsungPay.notReadyError(partnerInfo);
        if (error != 0) {
            listener.onFail(error, new Bundle());
            return;
        }
        synchronized (CARDS) {
            listener.onSuccess(new ArrayList<>(CARDS));
        }
    }

    public void addCard(AddCardInfo info, AddCardListener listener) {
        int error = SamsungPay.notReadyError(partnerInfo);
        if (error != 0) {
            listener.onFail(error, new Bundle());
            return;
        }
        String payload = info == null || info.getCardDetail() == null ? null
                : info.getCardDetail().getString(EXTRA_PROVISION_PAYLOAD);
        JSONObject card;
        try {
            card = new JSONObject(payload == null ? "" : payload);
        } catch (JSONException e) {
            listener.onFail(ERROR_INVALID_PARAMETER, new Bundle());
            return;
        }
        String account = card.optString("accountNumber", "");
        if (account.length() < 4) {
            listener.onFail(ERROR_INVALID_PARAMETER, new Bundle());
            return;
        }
        Bundle cardInfo = new Bundle();
        cardInfo.putString("last4Fpan", account.substring(account.length() - 4));
        cardInfo.putString("last4Dpan", String.format("%04d", Math.abs(UUID.randomUUID().hashCode()) % 10000));
        cardInfo.putString("cardType", info.getCardType());
        cardInfo.putString("issuerName", info.getTokenizationProvider());
        cardInfo.putString("app2AppPayload", payload);
        Card added = new Card(UUID.randomUUID().toString(), "ACTIVE", cardInfo);
        synchronized (CARDS) {
            CARDS.add(added);
        }
        listener.onSuccess(0, added);
    }
}
