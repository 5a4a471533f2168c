/*
 * Contract for registering a device with a server using a client and a server key pair, checking
 * whether the reply is usable, and decoding a reply body into a requested type.
 */
package app.guard;

import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public interface DeviceRegistrationApi {

     <T> T getDataHttpRespose(HttpResponse HttpResponse, Class<T> T1);

     HttpResponse registerDevice(String serverUrl, AccountPairKey accountPairKey, AccountPairKey accountPairKeyServer) throws InvalidKeySpecException, NoSuchAlgorithmException, IOException;

     boolean isValidResponse(HttpResponse httpResponse);
}
