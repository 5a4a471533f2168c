package app.protect;

/**
 * Errors a registration reports to its EnrollmentResultHandler, each with a name (the exception
 * message) and a numeric code.
 */
public enum ErrorCode {
    ERROR_URL("Invalid activation URL", 1),
    ERROR_UNREACHABLE("Server unreachable", 2),
    ERROR_PARSING_BODY("Invalid server response", 3),
    ERROR_KEYS("Registration keys unavailable", 4);

    private final String name;
    private final int code;

    ErrorCode(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
