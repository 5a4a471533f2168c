/*
 * Builds a linked chain of device-state detections from a configuration list and runs it on
 * demand. The constructor calls buildDetections once. That method moves APP_FILES_STATE to the end
 * of the list, creates one detection per entry with data loaded from the SdkController device
 * properties, and places each new detection in front of the earlier ones. checkDeviceState then
 * calls detect() on the head of that chain.
 */
package app.detection;

import android.content.Context;

import app.auth.client.SdkController;

import device.DebugLogger;
import device.StackUtils;

import secure.SecurePreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.teldalix.dsb.device_protector.device_state.detection.AbstractDeviceStateDetection;
import net.teldalix.dsb.device_protector.device_state.detection.AppFilesStateDetection;
import net.teldalix.dsb.device_protector.device_state.detection.CertificatesDetection;
import net.teldalix.dsb.device_protector.device_state.detection.PackageDetection;
import net.teldalix.dsb.device_protector.device_state.detection.PathsDetection;
import net.teldalix.dsb.device_protector.device_state.detection.SystemPropertiesDetection;
import net.teldalix.dsb.device_protector.device_state.entities.AppFilesStateInformation;
import net.teldalix.dsb.device_protector.device_state.entities.CertificatesDetectionInformation;
import net.teldalix.dsb.device_protector.device_state.entities.DetectionConfiguration;
import net.teldalix.dsb.device_protector.device_state.entities.PackagesDetectionInformation;
import net.teldalix.dsb.device_protector.device_state.entities.PathsDetectionInformation;
import net.teldalix.dsb.device_protector.device_state.entities.SystemPropertiesDetectionInformation;

/**
 * Creates and executes the chain of detections for the configured device secure state checks.
 */
public class DeviceStateChecker {

    /**
     * Passed as the first argument of each DebugLogger call; it refers to the checker instance
     * itself.
     */
    private final Object lock = this;
    private final Context context;
    private final AbstractDeviceStateDetection rootDetection;

    /**
     * The chain is built eagerly, so device properties are read once, here at construction.
     */
    public DeviceStateChecker(Context context, List<DetectionConfiguration> detections) {
        this.context = context;
        rootDetection = buildDetections(detections);
    }

    /**
     * Returns a copy of the list with the first APP_FILES_STATE entry moved to the end; the
     * caller's list is left untouched. Example: [APP_FILES_STATE, PATHS, PACKAGES] has size 3 and
     * the entry is at index 0. Removing it and inserting at index 2 gives [PATHS, PACKAGES,
     * APP_FILES_STATE]. If the entry is absent, indexOf returns -1 and the copy is returned
     * unchanged. A later duplicate stays where it is.
     */
    private List<DetectionConfiguration> moveAppFilesStateLast(List<DetectionConfiguration> detections) {

        List<DetectionConfiguration> modifiableDetections = new ArrayList<>(detections);

        DetectionConfiguration appFilesState = DetectionConfiguration.APP_FILES_STATE;
        int indexOfAppFilesState = modifiableDetections.indexOf(appFilesState);
        int lastItemIndex = modifiableDetections.size();

        if ((indexOfAppFilesState != -1) && (indexOfAppFilesState < lastItemIndex)) {
            modifiableDetections.remove(indexOfAppFilesState);
            // After the removal the list is one element shorter, so lastItemIndex - 1 equals the
            // new size and this add appends at the end.
            modifiableDetections.add(lastItemIndex - 1, appFilesState);
        }

        return modifiableDetections;
    }

    private String[] loadDangerousPackages() {
        return SdkController.getInstance(context).getDeviceProperties().getDangerousPackages();
    }

    /**
     * Converts the configured root path list into the array form that PathsDetectionInformation
     * takes.
     */
    private String[] loadRootPaths() {
        List<String> rootPaths = SdkController.getInstance(context).getDeviceProperties().getRootPaths();
        return rootPaths.toArray(new String[rootPaths.size()]);
    }

    private int loadDaysFromLatestDetection() {
        return SdkController.getInstance(context).getDeviceProperties().getDaysFromLatestDetection();
    }

    /**
     * Each new detection is placed in front of the current root, so the chain runs in the reverse
     * order of the prioritized list. For example, [PATHS, PACKAGES, APP_FILES_STATE] becomes
     * APP_FILES_STATE -> PACKAGES -> PATHS, and APP_FILES_STATE is the returned root. An empty
     * list returns null.
     */
    private AbstractDeviceStateDetection buildDetections(List<DetectionConfiguration> userPreferedDetections) {

        AbstractDeviceStateDetection root = null;
        AbstractDeviceStateDetection current = null;

        List<DetectionConfiguration> prioritizedDetections = moveAppFilesStateLast(userPreferedDetections);

        for (DetectionConfiguration detection : prioritizedDetections) {

            DebugLogger.getInstance().log(lock, "DSB", "DEVICE_PROTECTOR", StackUtils.getCallerMethodName(2), "Device secure state configured: " + detection, true);

            switch (detection) {

                case PATHS:

                    PathsDetectionInformation pathsDetectionInformation = new PathsDetectionInformation();
                    pathsDetectionInformation.setRootPaths(loadRootPaths());
                    current = new PathsDetection(context, pathsDetectionInformation);
                    break;

                case SYSTEM_PROPERTIES:

                    SystemPropertiesDetectionInformation systemPropertiesDetection = new SystemPropertiesDetectionInformation();
                    systemPropertiesDetection.setSystemProperties(loadSystemProperties());
                    current = new SystemPropertiesDetection(context, systemPropertiesDetection);
                    break;

                case PACKAGES:

                    PackagesDetectionInformation packagesDetectionInformation = new PackagesDetectionInformation();
                    packagesDetectionInformation.setDangerousPackages(loadDangerousPackages());
                    current = new PackageDetection(context, packagesDetectionInformation);
                    break;

                case CERTIFICATES:

                    CertificatesDetectionInformation certificatesDetectionInformation = new CertificatesDetectionInformation();
                    certificatesDetectionInformation.setCertificateHashes(getCertificateHashes());
                    current = new CertificatesDetection(context, certificatesDetectionInformation);
                    break;

                case APP_FILES_STATE:

                    AppFilesStateInformation appFilesStateInformation = new AppFilesStateInformation();
                    appFilesStateInformation.setDaysFromLatestDetection(loadDaysFromLatestDetection());
                    // Among these cases, only AppFilesStateDetection also receives a
                    // SecurePreferences store, created fresh during this build.
                    current = new AppFilesStateDetection(context, appFilesStateInformation, new SecurePreferences(context));
                    break;

                // Unlisted values skip the chaining step. Breaking here instead would pass the
                // previous detection, which is already the root, to chainDetection and link it to
                // itself.
                default:
                    continue;
            }

            root = chainDetection(current, root);
        }

        return root;
    }

    /**
     * Links current ahead of root and returns it as the new head. For the first detection root is
     * null, so current becomes the head with no successor.
     */
    private AbstractDeviceStateDetection chainDetection(AbstractDeviceStateDetection current, AbstractDeviceStateDetection root) {

        if (root != null) {
            current.setNextDetector(root);
        }

        return current;
    }

    /**
     * Fixed pair of hash strings used as the certificate list for the CERTIFICATES detection.
     */
    private String[] getCertificateHashes() {
        return new String[]{"b435cd38d158f45997ff49e5aee6a667", "cff178021211bceb458778c173097c61"};
    }

    private Map<String, String> loadSystemProperties() {
        return SdkController.getInstance(context).getDeviceProperties().getSystemProperties();
    }

    /**
     * Returns false when no detection was built, for example from an empty configuration.
     * Otherwise the result comes from detect() on the chain head.
     */
    public boolean checkDeviceState() {
        return rootDetection != null && rootDetection.detect();
    }


}
