package net.teldalix.dsb.sms_protector;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import app.auth.client.SdkController;
import app.core2.DsbReporter;
import app.protect.ListDownloader;
import app.ralmevex.SmsReceiver;
import app.ralmevex.UrlExpander;
import app.ralmevex.UrlThreadPool;
import device.DebugLogger;
import device.StackUtils;
import renlevo.EventReporter;
import url.storage.HostExceptionDatabase;
import url.storage.PhishingDatabase;

import net.teldalix.dsb.DSBMessageProtector;
import net.teldalix.dsb.application.exceptions.MissingManifestPermission;
import net.teldalix.dsb.application.exceptions.ParseMessageIntentError;
import net.teldalix.dsb.device_protector.properties.DeviceDynamicProperties;
import net.teldalix.dsb.licensing.entities.DSBLicenseStateEnum;
import net.teldalix.dsb.sms_protector.entities.TextBodyState;
import net.teldalix.dsb.sms_protector.entities.URLsInformation;

/**
 * The RalmeVexAPI class protects the user from SMS phishing:
 * {@link #startMessageMonitoring} synchronises the phishing and host exception lists from the DSB
 * server and turns the SMS receiver on; {@link #parseMessageIntent} reads an SMS from its intent
 * and checks its URLs in the background: URLs of the phishing list are reported as a smishing
 * attack, URLs on no list as unknown URLs.
 */
public class RalmeVexAPI {

    private final Context context;
    private final Object tag = this;

    public RalmeVexAPI(Context context) {
        this.context = context;
    }

    private boolean declaresPermission(String packageName, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts message monitoring with this package's DSBMessageProtector as the receiver.
     */
    public void startMessageMonitoring(MessageMonitoringResultHandler handler) {
        startMessageMonitoring(context.getPackageName(), DSBMessageProtector.class.getName(), handler);
    }

    /**
     * Starts message monitoring: needs RECEIVE_SMS in the manifest and a valid licence; the lists
     * are downloaded off the caller's thread, then the receiver is turned on and the handler hears
     * onSuccess on the main thread.
     */
    public void startMessageMonitoring(final String broadcastPackageName, final String broadcastClassName, final MessageMonitoringResultHandler handler) {
        if (!declaresPermission(context.getPackageName(), Manifest.permission.RECEIVE_SMS)) {
            handler.onFailure(new MissingManifestPermission("The AndroidManifest lacks " + Manifest.permission.RECEIVE_SMS));
            return;
        }
        final SdkController controller = SdkController.getInstance(context);
        DSBLicenseStateEnum licenseState = controller.getLicenseState();
        if (licenseState != DSBLicenseStateEnum.LICENSE_OK) {
            DebugLogger.getInstance().log(tag, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "SDK without valid license", true);
            handler.onFailure(licenseState.exception());
            return;
        }
        urlExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ListDownloader downloader = new ListDownloader(context, controller.getLicenseKey());
                downloader.createPhishingListTask().run();
                downloader.createHostExceptionsListTask().run();
                new MessageMonitor(context).startMonitoring(broadcastPackageName, broadcastClassName);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * The shared URL pool; GenericConnection shuts it down after each request, so a shut-down pool
     * is made again first.
     */
    private static Executor urlExecutor() {
        UrlThreadPool pool = UrlThreadPool.getInstance();
        if (pool.executor.isShutdown()) {
            pool.createExecutor();
        }
        return pool.executor;
    }

    /**
     * Reads the SMS of an SMS_RECEIVED intent and starts the check of its URLs.
     *
     * @throws ParseMessageIntentError when the intent carries no SMS
     */
    public UrlExpander parseMessageIntent(Intent intent) throws ParseMessageIntentError {
        if (intent == null || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            throw new ParseMessageIntentError("The intent is not an SMS_RECEIVED intent");
        }
        final SmsReceiver message = new SmsReceiver(context, intent);
        if (message.getBody().isEmpty()) {
            throw new ParseMessageIntentError("The intent carries no message");
        }
        urlExecutor().execute(new Runnable() {
            @Override
            public void run() {
                checkMessage(message);
            }
        });
        return message;
    }

    /**
     * Expands the message's URLs and checks them against the lists; reports the phishing ones as a
     * smishing attack and, when the configuration asks for it, the unknown ones.
     *
     * @return the URLs found on the phishing list
     */
    List<URLsInformation> checkMessage(UrlExpander message) {
        app.ralmevex.MessageMonitor phishingList = new app.ralmevex.MessageMonitor(new PhishingDatabase(context));
        app.ralmevex.MessageMonitor exceptionList = new app.ralmevex.MessageMonitor(new HostExceptionDatabase(context));
        List<URLsInformation> attacks = new ArrayList<>();
        List<URLsInformation> unknown = new ArrayList<>();
        for (URLsInformation information : message.expandAll(message.getExpandedUrls())) {
            boolean listed = false;
            boolean excepted = false;
            for (String url : information.getUrls()) {
                listed |= phishingList.isMonitored(url);
                excepted |= exceptionList.isMonitored(url);
            }
            if (listed) {
                attacks.add(information);
            } else if (!excepted) {
                unknown.add(information);
            }
        }
        DeviceDynamicProperties properties = SdkController.getInstance(context).getDeviceProperties();
        if (!attacks.isEmpty()) {
            DebugLogger.getInstance().log(tag, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(1), "Smishing attack detected", true);
            String body = properties.getTextBodyState() == TextBodyState.ENABLE ? message.getBody() : "";
            new EventReporter(context).reportSmishing(attacks, body, message.getSender());
        }
        if (!unknown.isEmpty() && properties.isSendUrlsDetectedInMS()) {
            new DsbReporter(context).reportUnknownUrls(unknown);
        }
        return attacks;
    }
}
