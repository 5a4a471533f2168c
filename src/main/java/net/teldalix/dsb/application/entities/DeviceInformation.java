/*
 * A mutable set of hardware and system identifiers for a device. id has a getter but no setter in
 * this class, and versionIncremental has a setter but no getter. Every other field has both.
 */
package net.teldalix.dsb.application.entities;

import java.util.List;

/**
 * The device identifiers sent to the DSB server to obtain a device ID.
 */
public class DeviceInformation {

    private String id;
    /**
     * A list and not a single string, so several IMEI values can be held. It stays null until
     * setImei is called.
     */
    private List<String> imei;
    private String serial;
    private String model;
    private String brand;
    private String hardware;
    private String display;
    private String androidID;
    private String versionIncremental;

    public String getId() {
        return id;
    }

    public List<String> getImei() {
        return imei;
    }

    public void setImei(List<String> imei) {
        this.imei = imei;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getAndroidID() {
        return androidID;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public void setVersionIncremental(String versionIncremental) {
        this.versionIncremental = versionIncremental;
    }
}
