/*
 * Checked exception whose message is the fixed text of a protocol error type.
 */
package app.pusherror;

public class ProtocolErrorException extends Exception {
    public ProtocolErrorException(ProtocolErrorType errorType) {
        super(errorType.getMessage());
    }
}
