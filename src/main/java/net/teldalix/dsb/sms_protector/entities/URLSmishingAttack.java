/*
 * Event data for a message whose URLs match the phishing list: the superclass constructor copies
 * the shared fields from a CommonInformation, and setters add the text, the sender and the
 * matching URL groups.
 */
package net.teldalix.dsb.sms_protector.entities;

import java.util.List;

import net.teldalix.dsb.application.entities.CommonInformation;

/**
 * Event data sent when a message carries a URL of the phishing list.
 */
public class URLSmishingAttack extends CommonInformation {

    private String message;
    private String sender;
    private List<URLsInformation> urlsInformation;

    public URLSmishingAttack(CommonInformation commonInformation) {
        super(commonInformation);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setUrlsInformation(List<URLsInformation> urlsInformation) {
        this.urlsInformation = urlsInformation;
    }
}
