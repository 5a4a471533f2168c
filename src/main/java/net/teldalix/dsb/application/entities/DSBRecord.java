package net.teldalix.dsb.application.entities;

/**
 * One record of an event or report envelope: its id, data, date and the id of the device
 * (execution) that produced it. Stored by app.storage2 when sending fails.
 */
public class DSBRecord {

    private String uniqueId;
    private InformationData data;
    private String dateTime;
    private String appExecutionID;

    public DSBRecord() {
    }

    public DSBRecord(String uniqueId, InformationData data, String dateTime, String appExecutionID) {
        this.uniqueId = uniqueId;
        this.data = data;
        this.dateTime = dateTime;
        this.appExecutionID = appExecutionID;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public InformationData getData() {
        return data;
    }

    public void setData(InformationData data) {
        this.data = data;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getAppExecutionID() {
        return appExecutionID;
    }

    public void setAppExecutionID(String appExecutionID) {
        this.appExecutionID = appExecutionID;
    }
}
