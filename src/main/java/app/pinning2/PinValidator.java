/*
 * Decides whether an HTTPS URL's certificate chain matches a known root pin, consulting a remote
 * pin service when local pins give no match. validateCertificatePinning checks the URL, fetches
 * the chain through CertificateFetcher with fallback allowed, and treats a chain obtained without
 * verification as a pinning failure reported through EventReporter. Otherwise pins extracted by
 * PinExtractor are compared with the SDK pins in PinStore; if none are stored or none match,
 * reportPinningEvent sends the pins to the server via fetchRootPins, merges the reply into
 * PinStore and compares again. The server is contacted only when SdkController reports LICENSE_OK.
 */
package app.pinning2;

import device.info.CommonUtils;

import deviceid.DeviceIdProvider;

import android.content.Context;
import android.util.Base64;

import app.auth.client.SdkController;
import app.pinning.PinExtractor;
import app.pinning.ServerConnector;

import com.google.gson.Gson;

import device.DebugLogger;
import device.StackUtils;

import renlevo.EventReporter;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.teldalix.dsb.application.exceptions.CannotExtractPinsFromCertificates;
import net.teldalix.dsb.application.exceptions.CannotGetCertificatesFromURL;
import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import net.teldalix.dsb.application.exceptions.DSBServerAuthenticationFailed;
import net.teldalix.dsb.application.exceptions.LicensingErrorException;
import net.teldalix.dsb.application.exceptions.MalformedURL;
import net.teldalix.dsb.connection_protector.certificate.CertificateServerRequest;
import net.teldalix.dsb.connection_protector.certificate.CertificateServerResponse;
import net.teldalix.dsb.licensing.entities.DSBLicenseStateEnum;

public class PinValidator {

    private final Object lock = this;
    private final Context context;
    private final String machineId;
    private final SdkController licenseManager;
    private final PinExtractor pinComparator;
    private final Gson gson = new Gson();

    public PinValidator(Context context) {
        this.context = context;
        // Device id, license controller and pin extractor are resolved once here and reused for
        // every validation on this instance.
        this.machineId = DeviceIdProvider.getInstance(context).getDeviceId();
        this.licenseManager = SdkController.getInstance(context);
        this.pinComparator = new PinExtractor();
    }


    /**
     * Each entry is the Base64 of a certificate's full DER encoding, in chain order;
     * Base64.DEFAULT wraps lines and ends with a newline.
     */
    private List<String> encodePins(Certificate[] serverCerts) throws CannotExtractPinsFromCertificates {
        DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Init generateEventBase64Pins", true);
        try {
            List<String> siteBase64PinData = new ArrayList<String>();
            for (Certificate cer : serverCerts) {
                String base64Pin = Base64.encodeToString(cer.getEncoded(), Base64.DEFAULT);
                siteBase64PinData.add(base64Pin);
            }
            DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Finish generateEventBase64Pins", true);
            return siteBase64PinData;
        } catch (CertificateEncodingException e) {
            DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "DSB Server error: " + e.getMessage(), true);
            throw new CannotExtractPinsFromCertificates(e.getMessage());
        }
    }

    /**
     * Sends the encoded chain, the URL and the host's resolved IP address; resolveHostAddress does
     * a DNS lookup and can throw CannotGetCertificatesFromURL before anything is reported.
     */
    private void reportFailedPinning(String originalURL, Certificate[] serverCertificates) throws CannotExtractPinsFromCertificates, MalformedURLException, MalformedURL, CannotGetCertificatesFromURL {
        List<String> pins = encodePins(serverCertificates);
        DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Finish reportPinningEvent: Unsuccessful Certificate Pinning Validation: Certificate not valid ", true);
        new EventReporter(context).reportCertificatePinning(new URL(originalURL), pins, resolveHostAddress(originalURL));
    }

    private boolean reportPinningEvent(String originalURL, Certificate[] serverCertificates, List<String> pins) throws LicensingErrorException, ConnectionToDSBServerCannotBeEstablished, DSBServerAuthenticationFailed, CannotExtractPinsFromCertificates, MalformedURL, MalformedURLException, CannotGetCertificatesFromURL {
        DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Init reportPinningEvent", true);

        // Server-supplied pins are merged into the SDK pins in memory only, but the comparison
        // below uses the server reply itself rather than the merged list.
        List<String> rootPins = fetchRootPins(pins, originalURL);
        PinStore.getInstance(context).setSdkPins(rootPins);
        if (pinComparator.hasCommonPin(pins, rootPins)) {
            DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Finish reportPinningEvent: Successful Certificate Pinning Validation ", true);
            return true;
        } else {
            // A mismatch after the server round trip is reported and ends in false; reporting
            // exceptions propagate instead.
            reportFailedPinning(originalURL,serverCertificates);
            return false;
        }
    }

    public boolean validateCertificatePinning(String originalURL) throws LicensingErrorException, MalformedURL, CannotExtractPinsFromCertificates, CannotGetCertificatesFromURL, DSBServerAuthenticationFailed, ConnectionToDSBServerCannotBeEstablished {
        DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Init validateCertificatePinning", true);
        // Rejected before any network access if CommonUtils does not accept it as an HTTPS URL.
        if (!CommonUtils.isValidHttpsUrl(originalURL)) {
            DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "DSB Server error: MalformedURLException - URL string is not parseable or contains an unsupported protocol", true);
            throw new MalformedURL("DSB Server error: MalformedURLException - URL string is not parseable or contains an unsupported protocol");
        }

        try {
            CertificateFetcher certificateFetcher = new CertificateFetcher(context);
            // Fallback is allowed, so a rejected handshake still yields a chain, marked by
            // getUsedFallback.
            Certificate[] serverCertificates = certificateFetcher.getServerCertificates(originalURL, true);
            // The flag is set when the certificates were obtained without verification
            if (!certificateFetcher.getUsedFallback()) {

                List<String> pins = pinComparator.extractPins(serverCertificates);
                List<String> rootPins = PinStore.getInstance(context).getSdkPins();
                // With no stored SDK pins, the decision is left entirely to the server round trip.
                if (rootPins == null || rootPins.isEmpty()) {
                    return reportPinningEvent(originalURL, serverCertificates, pins);
                }
                // A single common pin between the site's chain and the stored pins is enough to
                // pass.
                boolean available = pinComparator.hasCommonPin(pins, rootPins);

                DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Finish validateCertificatePinning" + available, true);
                if (!available) {
                    return reportPinningEvent(originalURL, serverCertificates, pins);
                } else {
                    return true;
                }
            } else {
                DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(1), "Getting certificates without validation.", true);
                // An unverified chain always counts as a failure and is reported without any pin
                // comparison.
                reportFailedPinning(originalURL,serverCertificates);
                return false;
            }
        } catch (MalformedURLException e) {
            DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "DSB Server error: MalformedURLException - URL string is not parseable or contains an unsupported protocol", true);
            throw new MalformedURL("DSB Server error: MalformedURLException - URL string is not parseable or contains an unsupported protocol");
        }

    }




    /**
     * Resolves the URL's host via DNS and returns its textual IP; an unknown host becomes
     * CannotGetCertificatesFromURL and an unparseable URL becomes MalformedURL.
     */
    public String resolveHostAddress(String originalURL) throws MalformedURL, CannotGetCertificatesFromURL {
        InetAddress address;
        try {
            URL origURL = new URL(originalURL);
            String domain = origURL.getHost();

            address = InetAddress.getByName(domain);
            return address.getHostAddress();
        } catch (UnknownHostException e) {
            DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), e.getMessage(), true);

            throw new CannotGetCertificatesFromURL(e.getMessage());
        } catch (MalformedURLException e) {
            DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1), e.getMessage(), true);

            throw new MalformedURL(e.getMessage());
        }
    }

    /**
     * Callers pass the full original URL as domain. Needs a non-empty pin list and a LICENSE_OK
     * state, then posts license key, domain, machine id and pins as JSON through ServerConnector
     * and returns the response's license pins.
     */
    protected List<String> fetchRootPins(List<String> pins, String domain) throws ConnectionToDSBServerCannotBeEstablished, DSBServerAuthenticationFailed, MalformedURL, LicensingErrorException, CannotGetCertificatesFromURL {
        DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Init updateRootCertificateService", true);

        if (pins == null || pins.isEmpty() || domain == null) {
            DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "urlPins Empty", true);
            throw new CannotGetCertificatesFromURL("ConnectionToDSBServerCannotBeEstablished - urlPins Empty");
        }
        if (this.licenseManager.getLicenseState() == DSBLicenseStateEnum.LICENSE_OK) {

            String licenseKey = licenseManager.getLicenseKey();

            CertificateServerRequest pinRequest = new CertificateServerRequest();

            pinRequest.setLicenseKey(licenseKey);
            pinRequest.setDomain(domain);
            pinRequest.setMachineID(machineId);
            pinRequest.setPin(pins);
            ServerConnector serverConnector = new ServerConnector(context);
            final String resp = serverConnector.updatePins(gson.toJson(pinRequest));

            if (resp != null || resp != "") {
                final CertificateServerResponse pinResponse = gson.fromJson(resp, CertificateServerResponse.class);
                // Gson.fromJson returns null for null or empty input, so such a response ends up
                // in this else branch.
                if (pinResponse != null) {
                    DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "finish pins update task", true);
                    return pinResponse.getLicensePin();

                } else {
                    DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "No pins are found", true);
                    throw new ConnectionToDSBServerCannotBeEstablished("ConnectionToDSBServerCannotBeEstablished - No pins are found");
                }
            } else {
                DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "No pins are found", true);
                throw new ConnectionToDSBServerCannotBeEstablished("ConnectionToDSBServerCannotBeEstablished - No pins are found");
            }

        } else {
            DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(1), "License not valid", true);
            // An unlicensed state is raised as LicensingErrorException, and no request is sent.
            throw new LicensingErrorException("License not valid");
        }


    }

}
