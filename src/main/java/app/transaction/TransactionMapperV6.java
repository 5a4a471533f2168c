/*
 * Converts an incoming BusinessMessage and its Account into a biometric TransactionInfo. Every
 * field comes from the message metadata and payload, except that the transaction type is fixed as
 * BIOMETRICS and the biometric kind is chosen from the metadata classifier.
 */
package app.transaction;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.firebase_service.payload.BusinessMessage;
import com.selrelix.didm_auth.push_auth.compatibility.TransactionMapper;

public class TransactionMapperV6 implements TransactionMapper {

    @Override
    public TransactionInfo buildTransactionInfo(BusinessMessage businessMessage, Account account) {

        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.setAccount(account);
        // The timestamp is the device clock at mapping time, not a value carried in the message.
        transactionInfo.setTimeStamp(System.currentTimeMillis());
        transactionInfo.setTransactionID(businessMessage.getMetadata().getId());
        transactionInfo.setUrlToResponse(businessMessage.getMetadata().getRespondTo());
        transactionInfo.setSubject(businessMessage.getPayLoad().getMessage().getTitle());
        transactionInfo.setMessage(businessMessage.getPayLoad().getMessage().getBody());
        // Status and biometric type both start as NONE. The biometric type is replaced below only
        // when the classifier matches.
        transactionInfo.setStatus(TransactionInfo.TransactionStatus.NONE);
        transactionInfo.setBiometricTransactionType(TransactionInfo.BiometricTransactionType.NONE);

        // When the payload has no separate notification block, the notification subject and body
        // fall back to the message title and body.
        if (businessMessage.getPayLoad().getNotification() != null) {
            transactionInfo.setSubjectNotification(businessMessage.getPayLoad().getNotification().getTitle());
            transactionInfo.setMessageNotification(businessMessage.getPayLoad().getNotification().getBody());
        } else {
            transactionInfo.setSubjectNotification(businessMessage.getPayLoad().getMessage().getTitle());
            transactionInfo.setMessageNotification(businessMessage.getPayLoad().getMessage().getBody());
        }

        transactionInfo.setType(TransactionInfo.TransactionType.BIOMETRICS);
        transactionInfo.setUrlToConfigFaceID(businessMessage.getMetadata().getConfig().url);

        // Calling equals on the literal keeps a null classifier from throwing. A null or
        // unrecognized classifier leaves the biometric type as NONE.
        if ("FACE_ENROLLMENT_REQUEST".equals(businessMessage.getMetadata().getClassifier())) {
            transactionInfo.setBiometricTransactionType(TransactionInfo.BiometricTransactionType.FACE_ENROLLMENT);
        } else if ("FACE_AUTHENTICATION_REQUEST".equals(businessMessage.getMetadata().getClassifier())) {
            transactionInfo.setBiometricTransactionType(TransactionInfo.BiometricTransactionType.FACE_AUTHENTICATION);
        }

        return transactionInfo;


    }
}
