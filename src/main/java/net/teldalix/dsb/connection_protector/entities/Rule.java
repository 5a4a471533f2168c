package net.teldalix.dsb.connection_protector.entities;

import java.util.List;

/**
 * A risk rule: an operation ("OR" or "AND") over its factors.
 */
public class Rule {

    private String operation;
    private List<Factor> data;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public List<Factor> getData() {
        return data;
    }

    public void setData(List<Factor> data) {
        this.data = data;
    }
}
