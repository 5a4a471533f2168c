package net.teldalix.dsb.sms_protector.entities;

import java.util.List;

import net.teldalix.dsb.application.entities.InformationData;

/**
 * Report data listing message URLs that are on none of the lists.
 */
public class URLUnknownReport extends InformationData {

    private List<URLsInformation> urlsInformation;

    public void setUrlsInformation(List<URLsInformation> urlsInformation) {
        this.urlsInformation = urlsInformation;
    }
}
