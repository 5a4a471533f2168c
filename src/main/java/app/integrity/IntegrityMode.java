/*
 * Names the app-integrity modes and the lowercase strings they match in the licence config;
 * isUnknownAsMalicious compares against UNKNOWNCERTASMALICIOUS only.
 */
package app.integrity;

public enum IntegrityMode {

    DISABLE("disable"), ENABLE("enable"), UNKNOWNCERTASMALICIOUS("unknownasmalicious");

    private final String value;

    IntegrityMode(String value){
        this.value = value;
    }

    public String getValue(){
        return this.value;
    }
}
