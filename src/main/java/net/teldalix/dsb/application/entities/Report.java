/*
 * Pairs a report type with the record data kept by DSBRecord; the full constructor passes the id,
 * data, time and execution id up and keeps only the type here.
 */
package net.teldalix.dsb.application.entities;

/**
 * A record of a report envelope, with its report type.
 */
public class Report extends DSBRecord {

    private ReportType reportType;

    /**
     * The no-argument constructor leaves reportType null until setReportType is called.
     */
    public Report() {
    }

    public Report(ReportType reportType, String uniqueId, InformationData data, String dateTime, String appExecutionID) {
        super(uniqueId, data, dateTime, appExecutionID);
        this.reportType = reportType;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }
}
