/*
 * Lists the protocol error kinds, each holding a fixed readable message that
 * ProtocolErrorException passes on as its own message.
 */
package app.pusherror;

public enum ProtocolErrorType {
    VERSION_NOT_FOUND("version not found in all the chain"),
    NONE_VERSION_CONFIGURED("No version was configured in the builder"),
    NONE_HANDLER_CONFIGURED("No handler was configured in the builder");

    private final String message;

    ProtocolErrorType(String s) {
        message = s;
    }

    public String getMessage() {
        return message;
    }
}
