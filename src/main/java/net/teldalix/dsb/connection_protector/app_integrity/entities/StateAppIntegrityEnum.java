package net.teldalix.dsb.connection_protector.app_integrity.entities;

/**
 * The status of the repackage app.
 */
public enum StateAppIntegrityEnum {
    /**  The app is secure **/
    SECURE,
    /** The app is malicious **/
    MALICIOUS,
    /**  It wasn't checked if the app is malicious or not. **/
    UNKNOWN,
    /**  The app integrity has no state **/
    NO_STATE
}
