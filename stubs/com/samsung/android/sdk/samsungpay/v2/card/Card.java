// Stand-in of the Samsung Pay SDK (not served by any registry): only the members this project calls.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

public class Card {
    private final String cardId;
    private final String cardStatus;
    private final Bundle cardInfo;

    public Card(String cardId, String cardStatus, Bundle cardInfo) {
        this.cardId = cardId;
        this.cardStatus = cardStatus;
        this.cardInfo = cardInfo;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public Bundle getCardInfo() {
        return cardInfo;
    }
}
