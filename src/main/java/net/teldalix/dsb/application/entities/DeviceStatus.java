package net.teldalix.dsb.application.entities;

/**
 * Event data of the device status: the common information and the app's certificates.
 */
public class DeviceStatus extends CommonInformation {

    private String[] appCertificates;

    public DeviceStatus(CommonInformation commonInformation) {
        super(commonInformation);
    }

    public void setAppCertificates(String[] appCertificates) {
        this.appCertificates = appCertificates;
    }
}
