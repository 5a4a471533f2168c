/*
 * Produces a token for an offline login from a scanned challenge: the parser pulls the challenge
 * text out of the input, the key provider makes a key, and the encryptor decrypts the challenge
 * bytes with that key. Every outcome goes to the listener, either as a success string or as an
 * error code and message from OfflineErrors.
 */
package app.offline;

import android.text.TextUtils;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.offline.controller.OfflineController;
import com.selrelix.offline.errors.OfflineErrors;
import com.selrelix.offline.key.KeyProvider;
import com.selrelix.offline.listener.OfflineAuthListener;
import com.selrelix.offline.parser.ChallengeParser;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;
import java.security.Key;

public class OfflineAuthController implements OfflineController {

    private final SymmetricalEncryptor encryptor;
    private final ChallengeParser parser;
    private final KeyProvider keyProvider;

    public OfflineAuthController(SymmetricalEncryptor encryptor, ChallengeParser parser, KeyProvider keyProvider) {

        this.encryptor = encryptor;
        this.parser = parser;
        this.keyProvider = keyProvider;
    }

    @Override
    public void getTokenValue(String challengeValue, OfflineAuthListener listener) {
        OfflineErrors error;

        // With no listener there is nowhere to report a result, so the call returns silently.
        if (listener == null) return;

        if (parser != null && keyProvider != null && encryptor != null && !TextUtils.isEmpty(challengeValue)) {

            try {
                final String challenge = parser.parse(challengeValue);
                // The parser can return an empty result without throwing; that case is reported as
                // an invalid QR code, the same as malformed JSON.
                if (TextUtils.isEmpty(challenge)) {
                    error = OfflineErrors.ERROR_INVALID_QR_CODE;
                    listener.onError(error.getCode(), error.getMessage());
                    return;
                }
                // getBytes() uses the platform default charset, which matches the charset used to
                // decode the result below.
                final byte[] message = challenge.getBytes();
                final Key key = keyProvider.generateKey();
                final byte[] decryptedMessage = encryptor.decrypt(message, key);
                listener.onSuccess(new String(decryptedMessage, Charset.defaultCharset()));
                return;
            } catch (JsonSyntaxException e) {
                // Each exception type maps to one error: malformed JSON means an invalid QR code,
                // a number format failure means an encryption error, and anything else is unknown.
                error =  OfflineErrors.ERROR_INVALID_QR_CODE;
            } catch (NumberFormatException e) {
                error =  OfflineErrors.ERROR_ENCRYPTION_ERROR;
            } catch (Exception e) {
                error =  OfflineErrors.ERROR_UNKNOWN_ERROR;
            }
        } else {
            error =  OfflineErrors.ERROR_INVALID_PARAMETERS;
        }
        listener.onError(error.getCode(), error.getMessage());
    }
}
