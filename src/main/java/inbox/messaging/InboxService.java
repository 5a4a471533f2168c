/*
 * Contract for posting an encoded account request to an inbox endpoint and for decoding and
 * checking the JSON replies that come back.
 */
package inbox.messaging;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.inbox.payload.PushRegistry;

public interface InboxService {

    <T> T getDataHttpRespose(HttpResponse httpResponse, Class<T> clazzData);

    HttpResponse sendAccountRequest(String urlService, String factor, Account account) throws SDKException;

    <T> T parseRegistryResponse(PushRegistry pushRegistry, Class<T> clazzData);

    boolean isValidResponse(HttpResponse httpResponse);
}
