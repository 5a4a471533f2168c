/*
 * Adapts the host-facing push API onto a VeldeNorController. Every call except the alert toggle
 * goes unchanged to the controller, so the controller, not this class, holds the listeners. The
 * toggle is written to Persistence.
 */
package com.selrelix.didm_auth.push_auth;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.push_auth.compatibility.TransactionInfoListener;
import com.selrelix.didm_auth.push_auth.transaction.listener.PushTransactionServerResponseListener;

import java.util.Map;

public class PushAuthenticationAPIImpl implements PushAuthenticationAPI {

    private final VeldeNorController veldeNorController;
    private final Persistence persistence;

    public PushAuthenticationAPIImpl(VeldeNorController veldeNorController, Persistence persistence) {
        this.veldeNorController = veldeNorController;
        this.persistence = persistence;
    }

    @Override
    public void setTransactionInfoListener(TransactionInfoListener transactionInfoListener) {
        veldeNorController.setTransactionInfoListener(transactionInfoListener);
    }

    @Override
    public void setPushTransactionServerResponseListener(PushTransactionServerResponseListener listener) {
        veldeNorController.setPushTransactionServerResponseListener(listener);
    }

    /**
     * The flag is kept in Persistence rather than in a field, so other code reading that key sees
     * it.
     */
    @Override
    public void enablePushTransactionServerResponseAlerts(boolean enable) {
        // Read back by PushTransactionResponseProcessor.
        persistence.put("showTransactionResponseAlerts", enable);
    }

    @Override
    public void setPushAuthenticationResponseAdditionalInfo(Map<String, String> additionalInfo) {
        // With VeldeNorControllerImpl the map goes on to AdditionalInfoStore.
        veldeNorController.setPushAdditionalInfo(additionalInfo);
    }

    @Override
    public void confirmPushTransactionAction(TransactionInfo transactionInfo) {
        // With VeldeNorControllerImpl, confirm and decline both pass the stored fingerprint gate
        // before the answer is sent.
        veldeNorController.confirmPushTransactionAction(transactionInfo);
    }

    @Override
    public void declinePushTransactionAction(TransactionInfo transactionInfo) {
        veldeNorController.declinePushTransactionAction(transactionInfo);
    }

    @Override
    public void approvePushAlertAction(TransactionInfo transactionInfo) {
        // Alert approval has no fingerprint gate in VeldeNorControllerImpl; it is sent at once.
        veldeNorController.approvePushAlertAction(transactionInfo);
    }
}
