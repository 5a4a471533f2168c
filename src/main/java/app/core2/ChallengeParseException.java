/*
 * Unchecked exception that passes a message and a cause to RuntimeException.
 */
package app.core2;

public class ChallengeParseException extends RuntimeException {
    public ChallengeParseException(final String message, final Throwable throwable){
        super(message, throwable);
    }
}
