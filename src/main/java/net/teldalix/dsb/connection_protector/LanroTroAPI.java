package net.teldalix.dsb.connection_protector;

import android.content.Context;
import android.os.AsyncTask;

import lanrotro.RiskRulesManager;

import device.DebugLogger;
import device.StackUtils;

import net.teldalix.dsb.application.exceptions.CannotExtractPinsFromCertificates;
import net.teldalix.dsb.application.exceptions.CannotGetCertificatesFromURL;
import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import net.teldalix.dsb.application.exceptions.DSBServerAuthenticationFailed;
import net.teldalix.dsb.application.exceptions.LicensingErrorException;
import net.teldalix.dsb.application.exceptions.MalformedURL;
import net.teldalix.dsb.application.exceptions.SDKNotInitializedException;
import net.teldalix.dsb.connection_protector.entities.RiskRulesStatus;
import net.teldalix.dsb.licensing.entities.DSBLicenseStateEnum;

import app.pinning2.PinValidator;

import app.auth.client.SdkController;

/**
 * The LanroTroAPI class handles the functionality of protecting the connection on the device. The following methods are implemented:
 * {@link #getRiskRulesStatus} returns the status of the device specified by Device State Risk Rules:
 * {@link #isSecureByRiskRules} checks if the device meets the Device State Risk Rules;
 * {@link #isSecureCertificate(String)} returned boolean if the certificate pinning for the url was check successful or not;
 * {@link #setBlockingConnectionResponseListener} listen the status of the {@link #isSecureCertificate(String)} response;
 */
public class LanroTroAPI {

    /**
     * Shared by the risk rules manager, every new PinValidator and the async validation task.
     */
    private final Context context;
    private final RiskRulesManager riskRules;
    private PinValidator certificateValidator;
    /**
     * May be null; both methods that notify it check for null first.
     */
    private BlockingConnectionResponseListener responseListener;

    /**
     * The instance itself is the tag for every log call made by this object.
     */
    private final Object tag = this;

    /**
     * Instantiates a new Connection protector API.
     *
     * @param context the context
     */
    public LanroTroAPI(Context context) {
        this.context = context;
        // Created once per API instance and reused by both risk rule methods.
        this.riskRules = new RiskRulesManager(context);
    }

    /**
     * Gets risk rules status.
     *
     * @return the risk rules status
     */
    public RiskRulesStatus getRiskRulesStatus() {
        return riskRules.getRiskRulesStatus();
    }

    /**
     * Is device meet the risk rules.
     *
     * @return the boolean true if meet the Securty Risk Rules, otherwise false.
     */
    public boolean isSecureByRiskRules() {
        boolean secureByRiskRules = riskRules.isSecure();
        // The listener is notified and the factor states logged only when the rules fail; a secure
        // device produces no callback.
        if (!secureByRiskRules) {
            if (responseListener != null) {
                responseListener.onRiskBlockingConnectionResponse(riskRules.getFactorStates());
            }
            DebugLogger.getInstance().log(tag, "DSB","CONNECTION_PROTECTOR",StackUtils.getCallerMethodName(1),"The device is insecure by the next Risk rules:" + riskRules.getFactorStates(), true);
        }
        return secureByRiskRules;
    }

    /**
     * Is secure certificate.
     *
     * @param url the url to check if the certificate pinning was checked successful or not
     * @param handler the handler that receives the result
     */
    public void isSecureCertificate(String url,SecureCertificateResultHandler handler) {
        // A new validator is built on every call and replaces the one from any earlier call.
        certificateValidator = new PinValidator(context);
        DebugLogger.getInstance().log(tag, "DSB","CONNECTION_PROTECTOR",StackUtils.getCallerMethodName(2),"The method isSecureCertificate starts validate the URL "+url, true);
        // Runs on the shared thread pool rather than the serial executor, so validations started
        // together don't queue behind one another; the result reaches the handler later on the
        // main thread.
        new ValidateCertificateTask(handler,certificateValidator,context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        // This is logged as soon as the task is queued, before the background validation has run.
        DebugLogger.getInstance().log(tag, "DSB","CONNECTION_PROTECTOR",StackUtils.getCallerMethodName(2),"The method isSecureCertificate finished the validation for the URL "+url, true);
    }

    /**
     * Is secure certificate.
     *
     * @param url the url to check if the certificate pinning was checked successful or not
     * @return the boolean
     * @throws LicensingErrorException                   the licensing error exception
     * @throws CannotGetCertificatesFromURL              the cannot get certificates from url
     * @throws MalformedURL                              the malformed url
     * @throws CannotExtractPinsFromCertificates         the cannot extract pins from certificates
     * @throws ConnectionToDSBServerCannotBeEstablished  the connection to dsb server cannot be established
     * @throws DSBServerAuthenticationFailed             the dsb server authentication failed
     * @throws SDKNotInitializedException                the sdk not initialized exception
     */
    public boolean isSecureCertificate(String url) throws LicensingErrorException, CannotGetCertificatesFromURL, MalformedURL, CannotExtractPinsFromCertificates, ConnectionToDSBServerCannotBeEstablished, DSBServerAuthenticationFailed, SDKNotInitializedException {

       DSBLicenseStateEnum licenseState = SdkController.getInstance(context).getLicenseState();
        // The license is checked before any pinning work; any state other than LICENSE_OK ends the
        // call here.
        if (licenseState != DSBLicenseStateEnum.LICENSE_OK) {
            DebugLogger.getInstance().log(tag, "DSB","LICENSING",StackUtils.getCallerMethodName(2),"SDK without valid license", true);
            licenseState.throwException();
            // Reached only if throwException returns normally.
            return false;
        }

        certificateValidator = new PinValidator(context);
        DebugLogger.getInstance().log(tag, "DSB","CONNECTION_PROTECTOR",StackUtils.getCallerMethodName(2),"The method isSecureCertificate starts validate the URL "+url, true);
        boolean validated= certificateValidator.validateCertificatePinning(url);
        // The listener hears only about failed pinning; a passing check gives no callback, and an
        // exception from the validator skips the callback as well.
        if (responseListener != null && !validated) {
            responseListener.onCertificateFailingResponse();
        }
        DebugLogger.getInstance().log(tag, "DSB","CONNECTION_PROTECTOR",StackUtils.getCallerMethodName(2),"The method isSecureCertificate finished the validation for the URL "+url, true);
        return validated;
    }

    /**
     * Sets blocking connection response listener.
     *
     * @param responseListener the response listener to set
     */
    public void setBlockingConnectionResponseListener(BlockingConnectionResponseListener responseListener) {
        // Passing null removes the listener.
        this.responseListener = responseListener;
    }
}
