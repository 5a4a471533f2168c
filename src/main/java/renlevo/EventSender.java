package renlevo;

import device.DebugLogger;
import device.StackUtils;
import app.auth.client.SdkController;
import app.core2.DsbRecordReport;
import app.http.connect.UrlConnectionBuilder;
import app.storage2.EventStore;
import app.storage2.ReportStore;
import deviceid.DeviceIdProvider;
import deviceid.ExecutorProvider;
import deviceid.ServerUrls;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.teldalix.dsb.application.entities.DSBRecord;
import net.teldalix.dsb.application.entities.JSONTypeEvent;
import net.teldalix.dsb.application.entities.JSONTypeReport;
import net.teldalix.dsb.application.exceptions.DSBServerAuthenticationFailed;

/**
 * Sends events and reports on executors, stores failures in EventStore or ReportStore, and merges
 * them into the next send. The pending flags belong to one instance, and EventReporter creates a
 * new sender for each event.
 */
public class EventSender extends ExecutorProvider {

    /**
     * Set once stored events are merged into the outgoing event. On HTTP 200 it causes the sent
     * records to be deleted from the store. Nothing on this instance clears it.
     */
    private boolean hasPendingEvents = false;

    /**
     * Same role as hasPendingEvents, but for ReportStore.
     */
    private boolean hasPendingReports = false;

    private final Context context;

    private final ReportStore reportStore;

    private final EventStore eventStore;

    private final SdkController settings;

    private final Object logTag = this;

    public EventSender(Context context) {
        this.context = context;
        this.settings = SdkController.getInstance(context);
        this.eventStore = new EventStore(context);
        this.reportStore = new ReportStore(context);
    }

    /**
     * Sends an Event to server.
     *
     * @param event Json object with the event name and data
     */
    private void sendEvent(JSONTypeEvent event) {
        // Without a license the event is dropped: it is neither sent nor stored.
        if (this.settings.hasLicense()) {
            newTerminatingExecutor().execute(eventRequest(event));
        }
    }

    /**
     * Sends a report to server.
     *
     * @param report Json object with the report name and data
     */
    private void sendReport(JSONTypeReport report) {
        // Without a license the report is dropped: it is neither sent nor stored.
        if (this.settings.hasLicense()) {
            newTerminatingExecutor().execute(reportRequest(report));
        }
    }

    /**
     * Stores a failed event. It will be sent after a period time.
     *
     * @param event Event record
     */
    private void storeFailedEvent(JSONTypeEvent event) {
        // Only the first record is stored. That is the newly built event, because stored records
        // are appended after it and are already in the store.
        if (event != null && event.getEvents() != null
                && !event.getEvents().isEmpty()) {
                eventStore.insertRecord(event.getEvents().get(0));
        }
    }

    /**
     * Stores a failed report. It will be sent after a period time.
     * @param report Report record
     */
    private void storeFailedReport(JSONTypeReport report) {
        // As with events, only the first record is stored.
        if (report != null && !report.getReports().isEmpty()) {
            reportStore.insertRecord(report.getReports().get(0));
        }
    }

    /**
     * Returns a list with failed reports, taking at most 30 of them.
     * @return List of failed reports
     */
    private List<DSBRecord> takePendingReports() {
        // A batch takes at most 30 stored records.
        List<DSBRecord> pendingReports = new ArrayList<>();
        if (!reportStore.loadRecords(30).isEmpty()) {
            String msg = "Pending events";
            DebugLogger.getInstance().log(
                    this.logTag, "DSB", "REPORT",
                    StackUtils.getCallerMethodName(1), msg, true);
            // Marks this sender so that a 200 response deletes the sent reports from the store.
            hasPendingReports = true;
            pendingReports.addAll(reportStore.loadRecords(30));
        }
        return pendingReports;
    }

    /**
     * Generating the event request to be sent to the server
     *
     * @param event Event to be sent to the server
     * @return Runnable with request
     */
    private Runnable eventRequest(JSONTypeEvent event) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor. Anything other than HTTP 200 stores the event for a
                    // later attempt: another status code, a null connection, an IOException or an
                    // authentication failure.
                    HttpURLConnection connection = new UrlConnectionBuilder(new URL(ServerUrls.getEventReportUrl()), context)
                            .setContentType("application/json; charset=UTF-8")
                            .setMethod("POST")
                            .setAccept("application/json")
                            .connect();
                    if (connection != null) {
                        connection.setRequestProperty("Content-Encoding", "gzip");
                        connection.getOutputStream().write(event.getDataEvent());
                        int responseCode =  connection.getResponseCode();
                        // Only 200 counts as success. Other 2xx codes, such as 204, take the
                        // failure path.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            String msg = "Server Success response: Event received";
                            DebugLogger.getInstance().log(
                                    logTag, "DSB", "EVENT",
                                    StackUtils.getCallerMethodName(2), msg, true);
                            // Stored records are deleted only after the server has confirmed
                            // receipt.
                            if (hasPendingEvents) {
                                requeueEvents(event);
                            }
                        } else {
                            String msg = "Server failed response: status code - "
                                    + responseCode;
                            DebugLogger.getInstance().log(
                                    logTag, "DSB", "EVENT",
                                    StackUtils.getCallerMethodName(2), msg, true);
                            storeFailedEvent(event);
                        }
                    } else {
                        String msg = "Connection cannot be established";
                        DebugLogger.getInstance().log(
                                logTag, "DSB", "EVENT",
                                    StackUtils.getCallerMethodName(2), msg, true);
                        storeFailedEvent(event);
                    }
                } catch (DSBServerAuthenticationFailed | IOException e) {
                    String msg = "Connection cannot be established" + e.getMessage();
                    DebugLogger.getInstance().log(
                            logTag, "DSB", "EVENT",
                                    StackUtils.getCallerMethodName(2), msg, true);
                    storeFailedEvent(event);
                }
            }
        };
    }

    /**
     * Generating the report request to be sent to the server
     *
     * @param report Report to be sent to the server
     * @return Runnable with request
     */
    private Runnable reportRequest(JSONTypeReport report) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Posts to the mobile event URL, not the event report URL, and follows the
                    // same success and failure rules as eventRequest.
                    HttpURLConnection connection = new UrlConnectionBuilder(new URL(ServerUrls.getMobileEventReportUrl()), context)
                            .setContentType("application/json; charset=UTF-8")
                            .setMethod("POST")
                            .setAccept("application/json")
                            .connect();
                    if (connection != null) {
                        connection.setRequestProperty("Content-Encoding", "gzip");
                        connection.getOutputStream().write(report.getDataEvent());
                        int responseCode =  connection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            String msg = "Server Success response: Event received";
                            DebugLogger.getInstance().log(
                                    logTag, "DSB", "EVENT",
                                    StackUtils.getCallerMethodName(2), msg, true);
                            if (hasPendingReports) {
                                requeueReports(report);
                            }
                        } else {
                            String msg = "Server failed response: status code - "
                                    + responseCode;
                            DebugLogger.getInstance().log(
                                    logTag, "DSB", "EVENT",
                                    StackUtils.getCallerMethodName(2), msg, true);
                            storeFailedReport(report);
                        }
                    } else {
                        String msg = "Connection cannot be established";
                        DebugLogger.getInstance().log(
                                logTag, "DSB", "EVENT",
                                StackUtils.getCallerMethodName(2), msg, true);
                        storeFailedReport(report);
                    }
                } catch (DSBServerAuthenticationFailed | IOException e) {
                    String msg = "Connection cannot be established" + e.getMessage();
                    DebugLogger.getInstance().log(
                            logTag, "DSB", "EVENT",
                            StackUtils.getCallerMethodName(2), msg, true);
                    storeFailedReport(report);
                }
            }
        };
    }

    /**
     * Sends all reports stored in the storage.
     */
    private void sendPendingReports() {
        List<DSBRecord> pendingReports = takePendingReports();
        if (!pendingReports.isEmpty()) {
            JSONTypeReport report = (JSONTypeReport) new DsbRecordReport()
                    .setRecords(pendingReports)
                    .setLicenseKeys(Arrays.asList(SdkController.getInstance(context).getLicenseKey())).build();
            // With a license but no machine ID, the batch is stored again instead of sent. Without
            // a license, sendReport drops it.
            if (DeviceIdProvider.getInstance(context).getDeviceId().isEmpty()
                    && settings.hasLicense()) {
                String msg = "Machine ID is empty";
                DebugLogger.getInstance().log(
                        logTag, "DSB", "REPORT",
                        StackUtils.getCallerMethodName(2), msg, true);
                storeFailedReport(report);
            } else {
                sendReport(report);
            }
        }
    }

    /**
     * Deletes the events that were recently sent to the server.
     *
     * @param event Event built.
     */
    private void requeueEvents(JSONTypeEvent event) {
        // Despite the name, this removes records from the store. It is called only after HTTP 200.
        if (event != null) {
            for (DSBRecord record : event.getEvents()) {
                eventStore.deleteRecord(record);
            }
        }
    }

    /**
     * Deletes the reports that were recently sent to the server.
     *
     * @param report Report built.
     */
    private void requeueReports(JSONTypeReport report) {
        if (report != null) {
            for (DSBRecord record : report.getReports()) {
                reportStore.deleteRecord(record);
            }
        }
    }

    /**
     * Mirrors takePendingReports for EventStore, also capped at 30 records.
     */
    private List<DSBRecord> takePendingEvents() {
        List<DSBRecord> pendingEvents = new ArrayList<>();
        if (!eventStore.loadRecords(30).isEmpty()) {
            String msg = "Sending event: ";
            DebugLogger.getInstance().log(
                    this.logTag, "DSB", "EVENT",
                    StackUtils.getCallerMethodName(1), msg, true);
            hasPendingEvents = true;
            pendingEvents.addAll(eventStore.loadRecords(30));
        }
        return pendingEvents;
    }

    /**
     * Method responsible for sending an event together with the events that have not been sent
     * to the server previously. If the event cannot be sent successfully, it will be saved
     * locally and sent later.
     *
     * @param record Record
     * @param withReports whether pending reports are sent as well
     */
    public void sendEventWithPending(JSONTypeEvent record, boolean withReports) {
        // Pending records are appended after the new event, which keeps the new event at index 0
        // for storeFailedEvent. The merge happens before the machine-ID check.
        List<DSBRecord> pending = takePendingEvents();
        List<DSBRecord> newRecords;
        if (!pending.isEmpty()) {
            newRecords = record.getEvents();
            newRecords.addAll(pending);
            record.setEvents(newRecords);
        }
        // With a license but no machine ID, the event is stored and reports are not flushed.
        // Without a license, sendEvent drops the event.
        if (DeviceIdProvider.getInstance(context).getDeviceId().isEmpty()
                && settings.hasLicense()) {
            String msg = "Machine ID is empty";
            DebugLogger.getInstance().log(
                    this.logTag, "DSB", "EVENT",
                    StackUtils.getCallerMethodName(2), msg, true);
            storeFailedEvent(record);
        } else {
            sendEvent(record);
            // Each request gets its own newTerminatingExecutor(), so this code imposes no order
            // between the event request and the report request.
            if (withReports) {
                sendPendingReports();
            }
        }
    }

    /**
     * Method responsible for sending a report together with the reports that have not been sent
     * to the server previously. If the report cannot be sent successfully, it will be saved
     * locally and sent later.
     *
     * @param record Report
     */
    public void sendReportWithPending(JSONTypeReport record) {
        // Same merge and machine-ID rules as sendEventWithPending, without a second flush.
        List<DSBRecord> pending = takePendingReports();
        List<DSBRecord> newRecords;
        if (!pending.isEmpty()) {
            newRecords = record.getReports();
            newRecords.addAll(pending);
            record.setReports(newRecords);
        }
        if (DeviceIdProvider.getInstance(context).getDeviceId().isEmpty()
                && settings.hasLicense()) {
            String msg = "Machine ID is empty";
            DebugLogger.getInstance().log(
                    this.logTag, "DSB", "REPORT",
                    StackUtils.getCallerMethodName(2), msg, true);
            storeFailedReport(record);
        } else {
            sendReport(record);
        }
    }

}
