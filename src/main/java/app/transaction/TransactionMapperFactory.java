/*
 * Selects a TransactionMapper by push protocol version. Each call creates a new
 * TransactionMapperV6 for 6 or a new TransactionMapperV7 for 7.
 */
package app.transaction;

import android.content.Context;

import app.pusherror.ProtocolErrorException;
import app.pusherror.ProtocolErrorType;

import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.push_auth.compatibility.RequestVersionHandler;
import com.selrelix.didm_auth.push_auth.compatibility.TransactionMapper;

public class TransactionMapperFactory implements RequestVersionHandler {


    @Override
    public TransactionMapper createHandler(int version, Context context, RegistrationController registration) throws ProtocolErrorException {
        TransactionMapper localTransactionMapper;
        switch (version) {

            case 6:
               localTransactionMapper = new TransactionMapperV6();
                break;

            case 7:
                localTransactionMapper = new TransactionMapperV7();
                break;

            // Any other version raises ProtocolErrorException with VERSION_NOT_FOUND, so the
            // method never returns null.
            default:
                throw new ProtocolErrorException(ProtocolErrorType.VERSION_NOT_FOUND);
        }

       return localTransactionMapper;
    }




}
