package api.constants;

/**
 * Common constants.
 */
public class CommonConstants {
    /**
     * Default code value.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Message used to indicate that the given data is null.
     */
    public static String dataNullMessage = "data is null";

    /**
     * Message used to indicate an invalid account container.
     */
    public static String invalidAccountMessage = "Invalid AccountContainer";

    /**
     * No such algorithm exception message.
     */
    public static String noSuchAlgorithmMessage = " NoSuchAlgorithmException";

    /**
     * Name of the account container exception.
     */
    public static String accountContainerExceptionName = "AccountContainerException";

    /**
     * Empty string.
     */
    public static final String EMPTY = "";

    /**
     * Empty byte array.
     */
    public static final byte[] EMPTY_BYTES = new byte[]{};

    /**
     * Prevent instantiation.
     */
    private CommonConstants() {
        // NO-OP
    }
}
