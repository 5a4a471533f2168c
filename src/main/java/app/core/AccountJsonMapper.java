/*
 * Converts an Account to and from a JSON string using org.json, logging any JSONException as a
 * low-priority warning instead of throwing. fromJson reads clientName, registrationDate and
 * registrationMethod, then the optional username and feature-flag keys. toJson writes the same
 * keys, so its output fed back to fromJson fills the same fields.
 */
package app.core;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.didm_auth.common.account.entities.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountJsonMapper {

    private AccountJsonMapper() {

    }

    /**
     * Returns null for null input, and also when the organization name read back is null, as can
     * happen when clientName is absent and getString throws before the setter runs. If a later key
     * fails, the fields read before the exception stay set and the partly filled Account is still
     * returned.
     */
    public static Account fromJson(String str) {
        Account mydata = null;
        if (str != null) {
            mydata = new Account();
            try {
                JSONObject jsonObj = new JSONObject(str);

                mydata.setOrganizationName(jsonObj.getString("clientName"));
                // A missing registrationDate becomes 0, the same value toJson leaves out.
                mydata.setRegistrationDate(jsonObj.optLong("registrationDate", 0L));
                mydata.setRegistrationMethod(jsonObj.getInt("registrationMethod"));


                // Each optional key is read only when its name appears somewhere in the raw text;
                // otherwise the Account keeps its own value for that field.
                if (str.contains("username"))
                    mydata.setUsername(jsonObj.getString("username"));
                if (str.contains("activeVeldeNor"))
                    mydata.setActiveVeldeNor(jsonObj.getBoolean("activeVeldeNor"));
                if (str.contains("activeOTPAuth"))
                    mydata.setActiveOTPAuth(jsonObj.getBoolean("activeOTPAuth"));
                if (str.contains("activeQRAuth"))
                    mydata.setActiveQRAuth(jsonObj.getBoolean("activeQRAuth"));
                if (str.contains("activePushAlert"))
                    mydata.setActivePushAlert(jsonObj.getBoolean("activePushAlert"));
                if (str.contains("activeFACEAuth"))
                    mydata.setActiveFaceAuth(jsonObj.getBoolean("activeFACEAuth"));


            } catch (JSONException e) {
                LogUtils.logWarningWithPriority("jsonToAccount JSONException",
                        "JSONException", e.getMessage(), LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
            }
            if (mydata.getOrganizationName() == null)
                return null;
        }
        return mydata;
    }

    public static String toJson(Account account) {
        String jsondata = null;

        try {
            JSONObject json = new JSONObject();
            json.put("clientName", account.getOrganizationName());

            json.put("username", account.getUsername());

            json.put("activeOTPAuth", account.isActiveOTPAuth());
            json.put("activeQRAuth", account.isActiveQRAuth());
            json.put("activePushAlert", account.isActivePushAlert());
            json.put("activeVeldeNor", account.isActiveVeldeNor());
            json.put("activeFACEAuth", account.isActiveFaceAuth());

            json.put("registrationMethod", account.getRegistrationMethod());
            // Zero is not written, and fromJson's default of 0 restores it on the way back.
            if (account.getRegistrationDate() != 0L) {
                json.put("registrationDate", account.getRegistrationDate());
            }

            jsondata = json.toString();
        } catch (JSONException e) {
            LogUtils.logWarningWithPriority("AccountToJson JSONException", "AccountToJson JSONException", e.getMessage(), LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }

        return jsondata;
    }
}
