/*
 * Holds one alert's values as public string fields, each paired with a constant giving its key
 * name; it has no behaviour, and every field starts as null.
 */
package app.alert;

public class AlertData {

    public static final String FINGERPRINT_KEY = "fingerprint";
    public static final String SIGNATURE_KEY = "signature";
    public static final String STATUS_KEY = "status";
    public static final String AUTHENTICATION_FACTOR_KEY = "authenticationFactor";
    public static final String DATE_KEY = "date";
    public static final String ALERT_MSG_ID_KEY = "alertMsgId";

    public String fingerprint;
    public String signature;
    public String status;
    public String authenticationFactor;
    public String date;
    public String alertMsgId;
}
