package net.teldalix.dsb.application.entities;

/**
 * Event data of a repackaged (or suspicious certificate) app: the app and its certificates.
 */
public class RepackageAppInfo extends CommonInformation {

    private AppInformation appInformation;
    private String[] appCertificates;

    public RepackageAppInfo(CommonInformation commonInformation) {
        super(commonInformation);
    }

    public void setAppInformation(AppInformation appInformation) {
        this.appInformation = appInformation;
    }

    public void setAppCertificates(String[] appCertificates) {
        this.appCertificates = appCertificates;
    }
}
