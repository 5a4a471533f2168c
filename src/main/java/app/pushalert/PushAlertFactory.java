/*
 * Chooses the transaction mapper for an incoming push request by protocol version, returning a
 * push-alert mapper for versions 6 and 7.
 */
package app.pushalert;

import android.content.Context;

import app.pusherror.ProtocolErrorException;
import app.pusherror.ProtocolErrorType;

import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.push_auth.compatibility.RequestVersionHandler;
import com.selrelix.didm_auth.push_auth.compatibility.TransactionMapper;

public class PushAlertFactory implements RequestVersionHandler {

    @Override
    public TransactionMapper createHandler(int version, Context context, RegistrationController registrationController) throws ProtocolErrorException {
        // Only protocol versions 6 and 7 are handled here
        if (version == 6 || version == 7) {
            return new PushAlertTransactionMapper();
        }
        // Every other version, including zero or negative numbers, fails as a checked exception
        // instead of returning null.
        throw new ProtocolErrorException(ProtocolErrorType.VERSION_NOT_FOUND);
    }
}
