package net.teldalix.dsb.application.entities;

import java.io.Serializable;

/**
 * A signed payload of the DSB server: pl is the Base64 payload, dg its signature.
 */
public class ContentIntegrity implements Serializable {

    private String pl;
    private String dg;

    public String getPl() {
        return pl;
    }

    public String getDg() {
        return dg;
    }
}
