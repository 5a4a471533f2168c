/*
 * Turns detections and periodic status into server events and hands them to EventSender. Each
 * public report method collects a CommonInformation payload, either plain common info, app info or
 * a factory-built detail, and then calls sendEvent or sendEventOnce. Both call buildEvent, which
 * wraps the payload in an Event with a random UUID, a timestamp and the device id, and then builds
 * a JSONTypeEvent with the license key through EventReportBuilder. Only reportSmishing uses
 * sendEventOnce, which skips flushing stored reports. Both paths still merge in stored pending
 * events, and each event gets a fresh EventSender.
 */
package renlevo;

import device.DebugLogger;
import device.StackUtils;
import device.info.AppInfoReader;
import device.info.CommonUtils;
import app.auth.client.SdkController;
import app.protection.events.CertificatePinningEventFactory;
import app.protection.events.RiskRulesBrokeFactory;
import info.AppInfoProvider;
import info.CommonInfoProvider;

import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.teldalix.dsb.application.entities.CommonInformation;
import net.teldalix.dsb.application.entities.DSBRecord;
import net.teldalix.dsb.application.entities.DeviceStatus;
import net.teldalix.dsb.application.entities.Event;
import net.teldalix.dsb.application.entities.EventType;
import net.teldalix.dsb.application.entities.JSONTypeEvent;
import net.teldalix.dsb.application.entities.OverlayAttack;
import net.teldalix.dsb.connection_protector.entities.Rule;
import net.teldalix.dsb.device_protector.entities.HostsLineInfo;
import net.teldalix.dsb.device_protector.entities.PharmingScanIncident;
import net.teldalix.dsb.licensing.entities.LoginDataInformation;
import net.teldalix.dsb.malware_protector.overlay.OverlapingApp;
import net.teldalix.dsb.sms_protector.entities.URLSmishingAttack;
import net.teldalix.dsb.sms_protector.entities.URLsInformation;

public class EventReporter {

    private final Context context;

    /**
     * The reporter instance itself serves as the tag passed to DebugLogger.
     */
    private final Object logTag = this;

    public EventReporter(Context context) {
        this.context = context;
    }

    /**
     * This method sends an event to the server together with pending records
     * and pending reports.
     *
     * @param info CommonInformation DTO
     * @param type EventType
     */
    private void sendEvent(CommonInformation info, EventType type) {
        JSONTypeEvent event = buildEvent(info, type);
        // Passing true makes EventSender follow the event with any stored pending reports.
        // EventSender sends only when a license is present and stores the event for later if
        // sending fails.
        new EventSender(this.context).sendEventWithPending(event, true);
    }

    /**
     * This method sends an event to the server without sending
     * pending reports.
     *
     * @param info CommonInformation DTO
     * @param type EventType
     */
    private void sendEventOnce(CommonInformation info, EventType type) {
        JSONTypeEvent event = buildEvent(info, type);
        // Passing false skips the pending reports, but EventSender still appends stored pending
        // events to this one.
        new EventSender(this.context).sendEventWithPending(event, false);
    }

    /**
     * Obtain the license key related to the SDK
     *
     * @return A String with the license key
     */
    private String getDeviceId() {
        // Returns SdkController's license key. buildEvent uses it as the sole license key on the
        // record, while the Event itself carries the controller's separate getDeviceId value.
        SdkController settings = SdkController.getInstance(context);
        return settings.getLicenseKey();
    }

    /**
     * Builds an event according to the parameters passed
     *
     * @param info Information related to the event
     * @param type Type of event
     * @return JSONTypeEvent Json object with all the record data, such as identification and others
     */
    private JSONTypeEvent buildEvent(CommonInformation info, EventType type) {
        // Each call draws a new random UUID, so reporting the same payload twice produces two
        // distinct events.
        Event event = new Event(type,
                CommonUtils.randomUuid(),
                info,
                CommonUtils.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                SdkController.getInstance(context).getDeviceId());

        // The list starts with only this event. EventSender later appends stored pending events to
        // the record's event list before sending.
        List<DSBRecord> events = new ArrayList<>();
        events.add(event);

        String msg = "Sending event: " + type.name();
        DebugLogger.getInstance().log(
                this.logTag, "DSB", "EVENT",
                StackUtils.getCallerMethodName(2), msg, true);
        // The cast holds because EventReportBuilder.build always returns a JSONTypeEvent.
        // Arrays.asList gives a fixed-size, one-element list of license keys.
        return (JSONTypeEvent) new EventReportBuilder(context)
                .withRecords(events)
                .setLicenseKeys(Arrays.asList(getDeviceId()))
                .build();
    }

    /**
     * Method to send the daily run event
     */
    public void reportDailyRun() {
        // Called from DailyScheduler only when its stored timestamp is more than 86400000 ms (24
        // hours) old. DailyScheduler writes the new timestamp before this call, so a failed send
        // does not retry sooner.
        sendEvent(new CommonInfoProvider(context).collect(),
                EventType.DAILY_RUN);
    }

    /**
     * Method to send an event emitted by the detection of repackaged application
     */
    public void reportRepackagedApp() {
        sendEvent(new AppInfoProvider(context).collect(),
                EventType.REPACKAGED_APP);
    }

    /**
     * Method to send the device status event, including the app certificates
     */
    public void reportDeviceStatus() {
        // DeviceStatus wraps the common info. The next line adds the Base64 signatures that
        // AppInfoReader returns for this app's own package name.
        DeviceStatus status = new DeviceStatus(new CommonInfoProvider(context).collect());
        status.setAppCertificates(new AppInfoReader(context, context.getPackageName()).getSignatureBase64());
        sendEvent(status, EventType.DEVICE_STATUS);
    }

    public void reportDeviceState(Boolean rulesBroke, List<Rule> rulesBrokeList) {
        RiskRulesBrokeFactory factory = new RiskRulesBrokeFactory(context)
                .setRulesBroke(rulesBroke);
        // With a null or empty rule list, setRules is never called, so the factory builds its
        // payload from the rulesBroke flag alone.
        CommonInformation info = rulesBrokeList == null || rulesBrokeList.isEmpty() ? factory.build() :
                factory.setRules(rulesBrokeList)
                        .build();
        sendEvent(info, EventType.DETECTED_DEVICE_STATE);
    }

    public void reportLogin(String userId, String userHash) {
        // A null userId sends nothing at all. userHash is not checked and is passed through as
        // given, even when it is null.
        if (userId != null) {
            LoginDataInformation loginDataInformation = new LoginDataInformation(
                    new CommonInfoProvider(context).collect());
            loginDataInformation.setUserId(userId);
            loginDataInformation.setUserHash(userHash);
            sendEvent(loginDataInformation, EventType.LOGIN_DATA);
        }
    }

    public void reportCertificatePinning(URL url, List<String> certificates, String ip) {
        // With a null or empty certificate list, no event is sent. Only a debug log line records
        // the failed attempt.
        if (certificates == null || certificates.isEmpty()) {
            String msg = "There is an error trying to send Certificate Pinning fail event: Certificate preference is empty";
            DebugLogger.getInstance().log(
                    this.logTag, "DSB", "EVENT",
                    StackUtils.getCallerMethodName(2), msg, true);
        } else {
            // The event is reported as CERTIFICATE_SPOOFING. The factory sets the URL, certificate
            // list and IP on the payload before building it.
            sendEvent(new CertificatePinningEventFactory(context)
                            .setUrl(url)
                            .setCertificates(certificates)
                            .setIp(ip)
                            .build(),
                    EventType.CERTIFICATE_SPOOFING
            );
        }
    }

    public void reportPharming(List<HostsLineInfo> hostsLineInfoList) {
        PharmingScanIncident incident = new PharmingScanIncident(new CommonInfoProvider(context).collect());
        // The list is not checked, so a pharming incident is sent even when the list is null or
        // empty.
        incident.setHostsLines(hostsLineInfoList);
        sendEvent(incident, EventType.PHARMING);
    }

    public void reportSmishing(List<URLsInformation> urls, String message, String sender) {
        URLSmishingAttack attack = new URLSmishingAttack(new CommonInfoProvider(context).collect());
        attack.setMessage(message);
        attack.setUrlsInformation(urls);
        attack.setSender(sender);
        // Uses sendEventOnce, so stored pending reports are not flushed together with the smishing
        // event.
        sendEventOnce(attack, EventType.SMISHING_ATTACK);
    }

    public void reportOverlay(OverlapingApp overlapingApp) {
        OverlayAttack attack = new OverlayAttack(new CommonInfoProvider(context).collect());
        // The overlapping app is attached as the detected app. It is sent through sendEvent
        // together with any stored pending events and reports.
        attack.setAppDetected(overlapingApp);
        sendEvent(attack, EventType.APP_OVERLAY);
    }

    public void reportSuspiciousCertificateApp() {
        // Sends the same app-info payload as reportRepackagedApp and differs only in the event
        // type.
        sendEvent(new AppInfoProvider(context).collect(), EventType.SUSPICIOUS_CERTIFICATE_APP);
    }

}
