package net.teldalix.dsb.connection_protector.entities;

/**
 * The DSB Factor Type.
 */
public enum FactorType {
    /** The validation if a device is rooted or no.**/
    ROOT("rooted"),
    /** The validation if the device is in debug mode enabled or no.**/
    DEBUG_MODE("debugModeEnable"),
    /** The validation if the connection is in insecure network or no.**/
    INSECURE_NETWORK("isInsecureNetwork"),

    FACE_DOWN("isDeviceFaceDown"),
    /** The validation if the app is installed in emulator or no.**/
    EMULATOR("isSimulator"),

    PHARMING_INFECTED("pharmingInfected"),
    /** The validation if the app was changed or no.**/
    APP_INTEGRITY("appIntegrity");

    /**
     * Key that getEnumValue matches against to turn a string back into a factor.
     */
    private String  type;

    /**
     * Instantiates a new Factor type.
     *
     * @param type the type of the factor
     */
    FactorType(String type){
       this.type = type;
    }

    /**
     * Gets enum value.
     *
     * @param type the type
     * @return the enum value, or null if none matches
     */
    public static FactorType getEnumValue(String type) {
        // Matching is exact and case-sensitive, and a null type throws NullPointerException. For
        // example "rooted" gives ROOT, while "Rooted" gives null.
        if (type.equals(ROOT.geTypeValue())) {
            return ROOT;
        } else if(type.equals(DEBUG_MODE.geTypeValue())) {
            return DEBUG_MODE;
        } else if(type.equals(INSECURE_NETWORK.geTypeValue())) {
            return INSECURE_NETWORK;
        } else if(type.equals(FACE_DOWN.geTypeValue())) {
            return FACE_DOWN;
        } else if(type.equals(EMULATOR.geTypeValue())) {
            return EMULATOR;
        } else if(type.equals(PHARMING_INFECTED.geTypeValue())) {
            return PHARMING_INFECTED;
        } else if(type.equals(APP_INTEGRITY.geTypeValue())) {
            return APP_INTEGRITY;
        }
        // Unknown keys give null, so callers must check the result before using it.
        return null;
    }


    /**
     * Ge type value string.
     *
     * @return the string
     */
    public String geTypeValue() {
        return type;
    }

}
