/*
 * Builds a CertificatePinningFailed event from a URL, an IP and a certificate list, set through
 * chained setters that each return the factory. Fields left unset stay as an empty string or an
 * empty list. build creates the event from common info collected at that moment, copies the three
 * fields in and logs the creation.
 */
package app.protection.events;

import info.CommonInfoProvider;

import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import device.DebugLogger;
import device.StackUtils;

import net.teldalix.dsb.connection_protector.entities.CertificatePinningFailed;

/**
 * Certificate pinning factory
 */
public class CertificatePinningEventFactory {

    private String url = "";

    private List<String> certificates = new ArrayList<>();

    private final Object lock = this;

    private String ip = "";

    private final Context context;

    /** Set context */
    public CertificatePinningEventFactory(Context context) {this.context = context;}


    /** Set error ip address */
    public CertificatePinningEventFactory setIp(String ip) {
        this.ip = ip;
        return this;
    }

    /** Set error URL */
    public CertificatePinningEventFactory setUrl(URL url) {
        // Only the string form of the URL is kept.
        this.url = url.toString();
        return this;
    }

    /** Set invalid certificates */
    public CertificatePinningEventFactory setCertificates(List<String> certificates) {this.certificates = certificates;
        return this;
    }

    /** Build certificate pinning event */
    public CertificatePinningFailed build() {
        // Common info is collected anew on each build, so every call does that work again.
        CertificatePinningFailed event = new CertificatePinningFailed(new CommonInfoProvider(context).collect());
        event.setUrl(url);
        event.setCertificates(certificates);
        event.setIp(ip);
        DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Create event Certificate Pinning", true);
        return event;
    }
}
