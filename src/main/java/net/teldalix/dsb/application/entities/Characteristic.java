package net.teldalix.dsb.application.entities;

import net.teldalix.dsb.connection_protector.entities.FactorType;

/**
 * The state of one risk factor on the device: 1 present, 0 absent.
 */
public class Characteristic {

    private final String name;
    private final int state;

    public Characteristic(FactorType factorType, int state) {
        this.name = factorType.geTypeValue();
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
