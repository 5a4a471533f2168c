package renlevo;

/**
 * Authentication factors of a service definition, by the id the server uses for them (1 push,
 * 2 QR code, 3 mobile token, 4 push alert, 5 mobile challenge token) and their name.
 */
public enum AuthenticationFactor {
    PUSH(1, "PUSH"),
    QR_CODE(2, "QR_CODE"),
    MOBILE_TOKEN(3, "MOBILE_TOKEN"),
    PUSH_ALERT(4, "PUSH_ALERT"),
    MOBILE_CHALLENGE_TOKEN(5, "MOBILE_CHALLENGE_TOKEN");

    private final int code;
    private final String value;

    AuthenticationFactor(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
