package net.teldalix.dsb.connection_protector.entities;

/**
 * One factor of a risk rule: its type key (see FactorType) and value.
 */
public class Factor {

    private String type;
    private boolean value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
