/*
 * A chained device-state detection whose check runs in native code through executeDetection. Its
 * Java helpers gather data about installed apps. getPackageNamesInstalled keeps only apps
 * requesting at least one of two listed permissions. getFingerprints turns one package's
 * certificate fingerprints into MD5 strings via getCertificateHashes. Lookup errors are logged and
 * give skipped entries or empty arrays rather than exceptions.
 */
package net.teldalix.dsb.device_protector.device_state.detection;

import device.info.AppInfoReader;

import crypto.EncryptHelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import device.DebugLogger;
import device.StackUtils;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.teldalix.dsb.device_protector.device_state.entities.CertificatesDetectionInformation;

/**
 * The type Certificates detection. Process of the evaluator of state of the device certificates detection.
 */
public class CertificatesDetection extends AbstractDeviceStateDetection {

    /**
     * Kept here because the superclass holds its own context in a private field.
     */
    private final Context context;
    private final Object tag = this;
    /**
     * An app qualifies if it requests either permission; both are not required.
     */
    private final List<String> filterAndroidPermissions =
            Arrays.asList(
                    "android.permission.RECEIVE_BOOT_COMPLETED",
                    "android.permission.UPDATE_PACKAGES_WITHOUT_USER_ACTION");

    /**
     * @param context              the context.
     * @param detectionInformation the detection information.
     */
    public CertificatesDetection(Context context, CertificatesDetectionInformation detectionInformation) {
        super(context, detectionInformation);
        this.context = context;
    }

    private String[] getFingerprints(String packageName){
        new EncryptHelper(context);
        List<String> result = new ArrayList();
        // Fingerprints map one-to-one and in order, so two fingerprints give two MD5 strings, and
        // an empty array gives an empty result.
        for(String fingerprint: getCertificateHashes(packageName)){
            result.add(EncryptHelper.md5(fingerprint));
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Gets package names installed in android device.
     *
     * @return the package names installed
     */
    private String[] getPackageNamesInstalled() {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installApplications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<String> applicationNamesWithPermissions = new ArrayList<>();
        for (ApplicationInfo packageInfo: installApplications) {
            // Each app is queried again with GET_PERMISSIONS, because only that lookup fills
            // requestedPermissions.
            PackageInfo appInfo = getInstalledPackageInfo(pm, packageInfo);
            // A package that cannot be found at this point gives null and is skipped rather than
            // aborting the scan.
            if (appInfo == null) {
                continue;
            }
            // requestedPermissions is null for an app that requests no permissions, so it must be
            // checked before building the list.
            if ((appInfo.requestedPermissions != null)
                    && containsAny(Arrays.asList(appInfo.requestedPermissions), filterAndroidPermissions)) {
                    applicationNamesWithPermissions.add(appInfo.packageName);
            } //Filtering only apps with the previously described permissions
        }
        return applicationNamesWithPermissions.toArray(new String[applicationNamesWithPermissions.size()]);
    }

    private PackageInfo getInstalledPackageInfo(PackageManager pm, ApplicationInfo packageInfo) {
        try {
            return pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLogger.getInstance().log(tag, "DSB","DEVICE_PROTECTOR",StackUtils.getCallerMethodName(1),"Error getting application information: "+e.getMessage(), true);
            return null;
        }
    }

    /**
     * Stops at the first element found in filterValues, compared with equals; an empty source
     * gives false.
     */
    private boolean containsAny(List<?> source, List<?> filterValues) {
        for (Object value: source) {
            if (filterValues.contains(value)) {
                return true;
            }
        }
        return false;
    }

    private String[] getCertificateHashes(String packageName) {
        // Starts empty so that a certificate or algorithm error returns an empty array rather than
        // null.
        String[] appCertificateFingerprints = {};
        try {
            AppInfoReader appInfoReader = new AppInfoReader(context, packageName);
            appCertificateFingerprints = appInfoReader.getCertificateFingerprints();
        } catch (CertificateException | NoSuchAlgorithmException e) {
            DebugLogger.getInstance().log(tag, "DSB","DEVICE_PROTECTOR",StackUtils.getCallerMethodName(1),"Error getting application information: "+e.getMessage(), true);
        }
        return appCertificateFingerprints;
    }

    /**
     * @see AbstractDeviceStateDetection#executeDetection()
     **/
    @Override
    public native boolean executeDetection();
}
