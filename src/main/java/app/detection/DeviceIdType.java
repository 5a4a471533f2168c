/*
 * Enumerates three device identifier kinds, each with a string code in type: RANDOM is "0", WVUUID
 * is "1" and HARDWARE is "2".
 */
package app.detection;

public enum DeviceIdType {

    RANDOM("0"),
    WVUUID("1"),
    HARDWARE("2");

    public final String type;


    DeviceIdType(String type) {
        this.type = type;
    }
}
