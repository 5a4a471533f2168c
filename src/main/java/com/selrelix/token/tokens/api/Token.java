/*
 * Data object for an OTP token that Gson maps to and from JSON, with each field's key set by
 * @SerializedName from the matching *_TAG constant. The no-argument constructor lets Gson create
 * an instance before filling fields, while the full constructor and the setters build one
 * directly. The static get*Tag methods return the same key strings as the constants.
 */
package com.selrelix.token.tokens.api;

import com.google.gson.annotations.SerializedName;

public class Token {

    public static final String AUTHENTICATION_TYPE_TAG = "authenticationType";

    public static final String CLIENT_NAME_TAG = "clientName";

    public static final String SEED_TAG = "seed";

    public static final String SERIAL_TAG = "serial";

    public static final String SIZE_TAG = "size";

    public static final String TIME_STEP_SIZE_TAG = "timeStepSize";

    @SerializedName(AUTHENTICATION_TYPE_TAG)
    private String authenticationType;

    @SerializedName(SEED_TAG)
    private String seed;

    @SerializedName(SERIAL_TAG)
    private String serial;

    /**
     * When a key is absent from the JSON, size and timeStepSize stay 0 and the strings stay null,
     * because Gson only sets the keys it finds.
     */
    @SerializedName(SIZE_TAG)
    private int size;

    @SerializedName(TIME_STEP_SIZE_TAG)
    private int timeStepSize;

    @SerializedName(CLIENT_NAME_TAG)
    private String clientName;

    public Token() {
    }

    /**
     * Argument order differs from field order and puts timeStepSize before size, two ints the
     * compiler cannot tell apart, so a swapped call compiles but stores the wrong values.
     */
    public Token(String authenticationType, int timeStepSize, int size, String serial, String seed, String clientName) {
        this.authenticationType = authenticationType;
        this.timeStepSize = timeStepSize;
        this.size = size;
        this.serial = serial;
        this.seed = seed;
        this.clientName = clientName;
    }

    public static String getAuthenticationTypeTag() {
        return "authenticationType";
    }

    public static String getClientNameTag() {
        return "clientName";
    }

    public static String getSeedTag() {
        return "seed";
    }

    public static String getSerialTag() {
        return "serial";
    }

    public static String getSizeTag() {
        return "size";
    }

    public static String getTimeStepSizeTag() {
        return "timeStepSize";
    }

    public String getAuthenticationType() {
        return this.authenticationType;
    }

    public String getClientName() {
        return this.clientName;
    }

    public String getSeed() {
        return this.seed;
    }

    public String getSerial() {
        return this.serial;
    }

    public int getSize() {
        return this.size;
    }

    public int getTimeStepSize() {
        return this.timeStepSize;
    }

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTimeStepSize(int timeStepSize) {
        this.timeStepSize = timeStepSize;
    }
}
