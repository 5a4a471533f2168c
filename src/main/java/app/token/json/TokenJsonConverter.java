/*
 * Converts a Token to and from a flat JSON object with six fixed keys: authenticationType,
 * clientName, seed, serial, size and timeStepSize. Both directions log a warning when a
 * JSONException occurs.
 */
package app.token.json;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.token.tokens.api.Token;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenJsonConverter {
    private static final String TAG = "TokenTransform";

    /**
     * All six keys are required. A missing or mistyped key, or invalid JSON, returns a newly
     * constructed Token instead of a partly filled one, so the result alone does not show that
     * parsing failed.
     */
    public static Token fromJson(String json) {
        Token token;
        try {
            token = new Token();
            JSONObject object = new JSONObject(json);
            token.setAuthenticationType(object.getString("authenticationType"));
            token.setClientName(object.getString("clientName"));
            token.setSeed(object.getString("seed"));
            token.setSerial(object.getString("serial"));
            token.setSize(object.getInt("size"));
            token.setTimeStepSize(object.getInt("timeStepSize"));
        } catch (JSONException e) {
            LogUtils.logWarningWithPriority("TokenTransform", "JSONException jsonToToken", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return new Token();
        }

        return token;
    }

    /**
     * Returns null on JSONException; a null string field is simply left out, since org.json's put
     * with a null value removes the key.
     */
    public static String toJson(Token token) {
        String json;
        try {
            JSONObject object = new JSONObject();
            object.put("authenticationType", token.getAuthenticationType());
            object.put("clientName", token.getClientName());
            object.put("seed", token.getSeed());
            object.put("serial", token.getSerial());
            object.put("size", token.getSize());
            object.put("timeStepSize", token.getTimeStepSize());
            json = object.toString();
        } catch (JSONException e) {
            LogUtils.logWarningWithPriority("TokenTransform", "JSONException tokenToJSON", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return null;
        }

        return json;
    }
}
