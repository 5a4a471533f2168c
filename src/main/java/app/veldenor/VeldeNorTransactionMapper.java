/*
 * Turns a received business message and its account into a fresh transaction record typed as push
 * authentication. The metadata supplies the transaction ID and reply URL, and the payload's
 * message part supplies the displayed subject and body. The notification text comes from the
 * payload's notification part if one exists and otherwise repeats the message text.
 */
package app.veldenor;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.firebase_service.payload.BusinessMessage;
import com.selrelix.didm_auth.push_auth.compatibility.TransactionMapper;

public class VeldeNorTransactionMapper implements TransactionMapper {
    @Override
    public TransactionInfo buildTransactionInfo(BusinessMessage businessMessage, Account account) {
        TransactionInfo transactionInfo = new TransactionInfo();

        transactionInfo.setAccount(account);
        // Stamped with the device clock in epoch milliseconds when the mapping runs, not with a
        // time taken from the message.
        transactionInfo.setTimeStamp(System.currentTimeMillis());
        transactionInfo.setTransactionID(businessMessage.getMetadata().getId());
        transactionInfo.setUrlToResponse(businessMessage.getMetadata().getRespondTo());
        transactionInfo.setSubject(businessMessage.getPayLoad().getMessage().getTitle());
        transactionInfo.setMessage(businessMessage.getPayLoad().getMessage().getBody());
        // Status and biometric type start as NONE because this mapping sets neither of them from
        // the message.
        transactionInfo.setStatus(TransactionInfo.TransactionStatus.NONE);
        transactionInfo.setBiometricTransactionType(TransactionInfo.BiometricTransactionType.NONE);

        // Without a separate notification part, the message itself is shown as the notification
        if (businessMessage.getPayLoad().getNotification() != null) {
            transactionInfo.setSubjectNotification(businessMessage.getPayLoad().getNotification().getTitle());
            transactionInfo.setMessageNotification(businessMessage.getPayLoad().getNotification().getBody());
        } else {
            transactionInfo.setSubjectNotification(businessMessage.getPayLoad().getMessage().getTitle());
            transactionInfo.setMessageNotification(businessMessage.getPayLoad().getMessage().getBody());
        }

        // Only this type differs from the push-alert mapper, whose records are marked PUSH_ALERT.
        transactionInfo.setType(TransactionInfo.TransactionType.PUSH_AUTHENTICATION);
        return transactionInfo;
    }
}
