/*
 * Runs a certificate pinning check for one URL off the main thread and hands the outcome to a
 * result handler. doInBackground checks the SDK license first and only then validates the URL. Any
 * license problem or DSBException is stored in a field instead of being thrown. onPostExecute,
 * which AsyncTask runs after doInBackground, reads that field to choose between onSuccess and
 * onFailure.
 */
package net.teldalix.dsb.connection_protector;

import android.content.Context;
import android.os.AsyncTask;

import device.DebugLogger;
import device.StackUtils;

import net.teldalix.dsb.application.exceptions.DSBException;
import net.teldalix.dsb.licensing.entities.DSBLicenseStateEnum;

import app.pinning2.PinValidator;

import app.auth.client.SdkController;

/**
 * The type Validate certificate task.
 */
public class ValidateCertificateTask extends AsyncTask<String, Void, Boolean> {

    private final SecureCertificateResultHandler resultHandler;
    private final PinValidator certificateValidator;
    /**
     * Null means the check ran to completion, even if pinning failed; non-null carries the error
     * to onPostExecute.
     */
    private DSBException failure = null;
    private final Context context;
    private final Object tag = this;


    /**
     * Instantiates a new Validate certificate task.
     *
     * @param resultHandler         the result handler
     * @param certificateValidator  the certificate validator
     * @param context               the context
     */
    public ValidateCertificateTask(SecureCertificateResultHandler resultHandler, PinValidator certificateValidator, Context context) {
        this.resultHandler = resultHandler;
        this.certificateValidator = certificateValidator;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... url) {
        DSBLicenseStateEnum licenseState = SdkController.getInstance(context).getLicenseState();
        if (licenseState == DSBLicenseStateEnum.LICENSE_OK) {
            try {
                // Only the first URL argument is checked; any further ones are ignored.
                return new Boolean(certificateValidator.validateCertificatePinning(url[0]));
            } catch (DSBException e) {
                failure = e;
            }
        } else {
            // The license error is taken from the enum as an exception object rather than thrown,
            // so it can reach the handler.
            failure = licenseState.exception();
        }
        // Reached only on a failure path; onPostExecute then ignores this value because failure is
        // set.
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean validated) {
        // A pinning result of false with no failure still goes to onSuccess, so the handler must
        // inspect the boolean.
        if (failure == null) {
            DebugLogger.getInstance().log(tag, "DSB","COMMON",StackUtils.getCallerMethodName(1),"Validate Success", true);
            // A null handler is allowed; the outcome is then only logged.
            if (resultHandler != null) {
                resultHandler.onSuccess(validated);
            }
        } else {
            DebugLogger.getInstance().log(tag, "DSB","COMMON",StackUtils.getCallerMethodName(1),"DSBException: " + failure.getMessage(), true);
            if (resultHandler != null) {
                resultHandler.onFailure(failure);
            }
        }
    }
}
