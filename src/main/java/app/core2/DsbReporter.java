/*
 * Sends one report each time it is called. reportUnknownUrls wraps a list of SMS URL information
 * in a URLUnknownReport. sendReport puts it in a Report with a random UUID, a formatted timestamp
 * and the device id from SdkController. That Report goes in a one-item list inside a
 * JSONTypeReport built by DsbRecordReport, with the license key as the only license entry.
 * EventSender sends it with pending handling, and then the send is logged.
 */
package app.core2;

import device.info.CommonUtils;

import android.content.Context;

import app.auth.client.SdkController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.teldalix.dsb.application.entities.DSBRecord;
import net.teldalix.dsb.application.entities.InformationData;
import net.teldalix.dsb.application.entities.JSONTypeReport;
import net.teldalix.dsb.application.entities.Report;
import net.teldalix.dsb.application.entities.ReportType;
import net.teldalix.dsb.sms_protector.entities.URLUnknownReport;
import net.teldalix.dsb.sms_protector.entities.URLsInformation;

import device.DebugLogger;
import device.StackUtils;
import renlevo.EventSender;

public class DsbReporter {

    /**
     * This field is passed only to DebugLogger.log, as its first argument.
     */
    private final Object lock = this;
    private final Context context;

    public DsbReporter(final Context context) {
        this.context = context;
    }

    private String getUniqueId() {
        return SdkController.getInstance(context).getLicenseKey();
    }

    private void sendReport(final InformationData informationData, final ReportType reportType) {
        // The timestamp pattern gives millisecond precision and a zone offset in the "+01:00"
        // form.
        final Report report = new Report(reportType, CommonUtils.randomUuid(), informationData,
                CommonUtils.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"), SdkController.getInstance(context).getDeviceId());
        final List<DSBRecord> reports = new ArrayList<>();
        reports.add(report);
        // The cast holds because DsbRecordReport.build always returns a JSONTypeReport, though its
        // declared type is JSONTypeRecord.
        final JSONTypeReport dsbReportResult = (JSONTypeReport) new DsbRecordReport()
                .setRecords(reports)
                .setLicenseKeys(Arrays.asList(getUniqueId()))
                .build();
        new EventSender(this.context).sendReportWithPending(dsbReportResult);
        // The log line records the ReportType name and runs after the report has been handed to
        // EventSender.
        DebugLogger.getInstance().log(lock, "DSB", "EVENT", StackUtils.getCallerMethodName(2), "Sending report: " + reportType.name(), true);
    }

    public void reportUnknownUrls(final List<URLsInformation> smsWithUnknownUrls) {
        final URLUnknownReport urlUnknownReport = new URLUnknownReport();
        urlUnknownReport.setUrlsInformation(smsWithUnknownUrls);
        sendReport(urlUnknownReport, ReportType.UNKNOWN_SMS_URL);
    }
}
