/*
 * The report counterpart of JSONTypeEvent, with no source information: the parts inherited from
 * JSONTypeRecord plus a list of report records.
 */
package net.teldalix.dsb.application.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The report envelope: header and report records.
 */
public class JSONTypeReport extends JSONTypeRecord {

    /**
     * Starts empty, so records can be added through getReports without calling setReports first.
     */
    private List<DSBRecord> reports = new ArrayList<>();

    public JSONTypeReport() {
    }

    public JSONTypeReport(JSONTypeRecord jsonTypeRecord) {
        super(jsonTypeRecord);
    }

    public List<DSBRecord> getReports() {
        return reports;
    }

    public void setReports(List<DSBRecord> reports) {
        this.reports = reports;
    }
}
