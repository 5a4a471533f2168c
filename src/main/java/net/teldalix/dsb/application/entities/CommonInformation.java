/*
 * Holds the location, network and risk-factor states that event data types build on. DeviceStatus,
 * OverlayAttack and RepackageAppInfo each start from a filled CommonInformation through the copy
 * constructor and then add their own fields. Values arrive only through setters, and this class
 * has no getters.
 */
package net.teldalix.dsb.application.entities;

import java.util.List;

/**
 * The device information every event carries: location, network and risk factor states.
 */
public class CommonInformation extends InformationData {

    /**
     * Latitude and longitude are boxed, so an unknown position stays null instead of defaulting to
     * 0.0.
     */
    private Double latitude;
    private Double longitude;
    private String city;
    private String countryCode;
    private String countryName;
    private String postalCode;
    private String networkName;
    private String networkType;
    private String proxyState;
    private List<Characteristic> characteristics;

    /**
     * Leaves every field null, ready to be filled through the setters.
     */
    public CommonInformation() {
    }

    /**
     * Copies the common information into an event's data.
     */
    public CommonInformation(CommonInformation other) {
        // The fields of other are read directly, so a null source fails here with a
        // NullPointerException.
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.city = other.city;
        this.countryCode = other.countryCode;
        this.countryName = other.countryName;
        this.postalCode = other.postalCode;
        this.networkName = other.networkName;
        this.networkType = other.networkType;
        this.proxyState = other.proxyState;
        // Only the list reference is copied, so the copy and its source share one characteristics
        // list, and a change to that list shows in both.
        this.characteristics = other.characteristics;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setProxyState(String proxyState) {
        this.proxyState = proxyState;
    }

    public void setCharacteristics(List<Characteristic> characteristics) {
        this.characteristics = characteristics;
    }
}
