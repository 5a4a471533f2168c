/*
 * Reports a login event built from a map of named strings, but only when the SdkController
 * instance reports a license. The map is flattened into a key:value string and a joined-values
 * string. The values, or the key string if there are no values, are bcrypt-hashed, and the key
 * string is RSA-encrypted when the device properties hold an encryption key. Both results go to
 * EventReporter.reportLogin. A missing license or an empty map only produces a debug log.
 */
package app.auth.client;

import android.content.Context;
import android.util.Pair;

import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import crypto.EncryptHelper;
import deviceid.BcryptHasher;
import device.DebugLogger;
import device.StackUtils;
import renlevo.EventReporter;
import net.teldalix.dsb.licensing.entities.EncryptionKey;

public class LoginEventSender {

    private final Context context;
    private final Object logSource = this;

    public LoginEventSender(Context context) {
        this.context = context;
    }

    /**
     * With {a=1, b=2} in iteration order, first is "a:1:b:2" and second is "12". An entry with a
     * null key or value adds no text but still counts for separators, so {a=null, b=2} gives
     * ":b:2" and "2". A null or empty map returns ("", "").
     */
    private Pair<String, String> buildArguments(Map<String, String> strings) {
        Pair<String, String> pairData = new Pair<>("", "");
        if (strings != null && strings.size() > 0) {

            StringBuilder values = new StringBuilder();
            StringBuilder keys = new StringBuilder();

            int i = 0;
            for (Map.Entry<String, String> stringEntry : strings.entrySet()) {
                if (stringEntry.getValue() != null && stringEntry.getKey() != null) {
                    values.append(stringEntry.getValue());
                    keys.append(stringEntry.getKey()).append(":").append(stringEntry.getValue());
                }

                // A separator follows every entry except the last by iteration position, skipped
                // entries included.
                if (i < strings.size() - 1) {
                    keys.append(":");
                }
                i++;
            }

            pairData = new Pair<>(keys.toString(), values.toString());

        }
        return pairData;
    }

    private String hashValue(String preEncryptedValue, String postEncryptedValue) {
        String hashedValue;

        // Prefers the joined values; when those are null or empty (every value was null or empty),
        // the key:value string is hashed instead.
        if (postEncryptedValue != null && !postEncryptedValue.isEmpty()) {
            hashedValue = BcryptHasher.hash(postEncryptedValue, "$2a$07$SALTPLACEHOLDER0000000");
        } else {
            hashedValue = BcryptHasher.hash(preEncryptedValue, "$2a$07$SALTPLACEHOLDER0000000");
        }

        return hashedValue;

    }

    /**
     * While SDK initialized it sends a login data event to DSB server.
     */

    public void sendLoginEvent(Map<String, String> strings) {

        if (SdkController.getInstance(context).hasLicense()) {
            // Checked here, even though buildArguments copes with an empty map, so that the reason
            // nothing is sent gets logged.
            if (strings != null && strings.size() > 0) {
                Pair<String, String> arguments = buildArguments(strings);
                EncryptionKey encryptionKey = SdkController.getInstance(context).getDeviceProperties().getEncryptionKey();

                String hashedValues = hashValue(arguments.first, arguments.second);
                // Without an encryption key the key:value string is reported as plain text; the
                // hash is always computed before any encryption.
                String arg1Args = arguments.first;

                if (encryptionKey != null) {
                    RSAPublicKey pkey = EncryptHelper.buildPublicKey(encryptionKey.getModulus(), encryptionKey.getExponent());
                    arg1Args = EncryptHelper.encrypt(arguments.first, pkey);
                }

                DebugLogger.getInstance().log(logSource, "DSB", "EVENT", StackUtils.getCallerMethodName(2), "Arguments to send in login data Event prepared", true);

                new EventReporter(context).reportLogin(arg1Args, hashedValues);
            } else {
                DebugLogger.getInstance().log(logSource, "DSB", "EVENT", StackUtils.getCallerMethodName(2), "There are not arguments enough for encrypt with the publicKeyID", true);
            }


        } else {
            DebugLogger.getInstance().log(logSource, "DSB", "EVENT", StackUtils.getCallerMethodName(2), "SDK Not Initialized", true);
        }

    }
}
