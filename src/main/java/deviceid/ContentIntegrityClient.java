/*
 * Stores, reads and removes ContentIntegrity records in SecurePreferences under an id the caller
 * gives. It parses such records from the JSON body of an HTTP response with Gson and checks a
 * record's signature through EncryptHelper. Each storage method builds a new SecurePreferences
 * from the held Context, so the only state here is that Context and the logging owner.
 */
package deviceid;

import device.DebugLogger;
import device.StackUtils;
import device.info.CommonUtils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;

import crypto.EncryptHelper;
import net.teldalix.dsb.application.entities.ContentIntegrity;
import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import secure.SecurePreferences;

public class ContentIntegrityClient {
    private final Context context;
    private final Object owner = this;

    public ContentIntegrityClient(Context context) {
        this.context = context;
    }

    public ContentIntegrity loadIntegrity(String id) {
        SecurePreferences preferences = new SecurePreferences(this.context);
        // The stored value is cast as it is, so a value of another type under the same id makes
        // this cast throw ClassCastException.
        return (ContentIntegrity) preferences.readValue(id);
    }

    /**
     * An empty body is logged and reported as ConnectionToDSBServerCannotBeEstablished. Any
     * exception Gson raises while parsing is reported the same way, with its message appended.
     */
    public ContentIntegrity parseIntegrity(HttpURLConnection connection) throws IOException, ConnectionToDSBServerCannotBeEstablished {
        String response = CommonUtils.readResponse(connection);
        if (response.isEmpty()) {
            DebugLogger.getInstance().log(this.owner, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "Json Content Integrity error response", true);
            throw new ConnectionToDSBServerCannotBeEstablished("Json Content Integrity error response");
        }
        try {
            return new Gson().fromJson(response, ContentIntegrity.class);
        } catch (Exception e) {
            DebugLogger.getInstance().log(this.owner, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "Json Content Integrity error response" + e.getMessage(), true);
            throw new ConnectionToDSBServerCannotBeEstablished("Json Content Integrity error response" + e.getMessage());
        }
    }

    public void removeIntegrity(String id) {
        new SecurePreferences(this.context).remove(id);
    }

    public void saveIntegrity(ContentIntegrity integrity, String id) {
        new SecurePreferences(this.context).writeValue(id, integrity);
        DebugLogger.getInstance().log(this.owner, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "Save Content Integrity", true);
    }

    /**
     * Returns false without calling EncryptHelper when the record, its pl or its dg is null.
     * Otherwise it returns EncryptHelper.verifySignature on pl and dg, and logs the outcome either
     * way.
     */
    public boolean validateSignature(ContentIntegrity integrity) {
        boolean result = false;
        if (!(integrity == null || integrity.getPl() == null || integrity.getDg() == null)) {
            result = true;
        }
        if (result) {
            result = EncryptHelper.verifySignature(integrity.getPl(), integrity.getDg());
        }
        DebugLogger.getInstance().log(this.owner, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "Validate Signature Result: " + result, true);
        return result;
    }
}
