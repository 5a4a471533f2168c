/*
 * Tests the device protector's root and emulator checks by building detector chains directly. The
 * chains are fed planted temp files, a package installed in Robolectric's package manager, and
 * lists of device models and brands. The tests check that a link which finds nothing hands over to
 * the next, and that a link which finds something makes detect() true. The licensed API call is
 * checked only for its result without a licence.
 */
package net.teldalix.dsb.device_protector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.teldalix.dsb.DSB;
import net.teldalix.dsb.connection_protector.ProtectorTestSupport;
import net.teldalix.dsb.device_protector.device_state.detection.AbstractDeviceStateDetection;
import net.teldalix.dsb.device_protector.device_state.detection.PackageDetection;
import net.teldalix.dsb.device_protector.device_state.detection.PathsDetection;
import net.teldalix.dsb.device_protector.device_state.detection.SystemPropertiesDetection;
import net.teldalix.dsb.device_protector.device_state.entities.PackagesDetectionInformation;
import net.teldalix.dsb.device_protector.device_state.entities.PathsDetectionInformation;
import net.teldalix.dsb.device_protector.device_state.entities.SystemPropertiesDetectionInformation;
import net.teldalix.dsb.device_protector.emulatorstate.detection.EmulatorDetectionAbstract;
import net.teldalix.dsb.device_protector.emulatorstate.detection.GeneralEmulatorDetection;
import net.teldalix.dsb.device_protector.emulatorstate.detection.PathEmulatorDetection;
import standin.keystore.AndroidKeyStoreProvider;

/** The device protector: the licence gate of isDeviceRooted and the native detection chain. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceProtectorTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        ProtectorTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Links properties, then packages, then paths. The properties link looks for "ro.build.type"
     * with a value this build does not have, so the outcome rests on the last two links.
     */
    private AbstractDeviceStateDetection chain(String rootPath, String dangerousPackage) {
        PathsDetectionInformation paths = new PathsDetectionInformation();
        paths.setRootPaths(new String[]{rootPath});
        PackagesDetectionInformation packages = new PackagesDetectionInformation();
        packages.setDangerousPackages(new String[]{dangerousPackage});
        SystemPropertiesDetectionInformation properties = new SystemPropertiesDetectionInformation();
        properties.setSystemProperties(Collections.singletonMap("ro.build.type", "not-this-build"));
        AbstractDeviceStateDetection head = new SystemPropertiesDetection(app, properties);
        PackageDetection second = new PackageDetection(app, packages);
        head.setNextDetector(second);
        second.setNextDetector(new PathsDetection(app, paths));
        return head;
    }

    @Test
    public void detectionChainFindsPlantedRootPathAndPackage() throws Exception {
        // The temp file exists, so its path stands in for a root binary; appending ".missing"
        // gives a path that does not exist.
        File su = File.createTempFile("su-binary", "");
        String missing = su.getPath() + ".missing";

        // Neither the path nor the package is present, so every link passes on and the chain
        // reports false.
        assertFalse(chain(missing, "com.root.absent").detect());
        assertTrue(chain(su.getPath(), "com.root.absent").detect());

        PackageInfo rootApp = new PackageInfo();
        rootApp.packageName = "com.root.manager";
        // Installing the package in the shadow PackageManager lets the package link find it while
        // the path stays missing.
        shadowOf(app.getPackageManager()).installPackage(rootApp);
        assertTrue(chain(missing, "com.root.manager").detect());
    }

    @Test
    public void emulatorModelOrBrandIsDetected() {
        // The test expects Robolectric's Build model and brand to match neither list.
        assertFalse(new GeneralEmulatorDetection(app, new String[]{"sdk_gphone"}, new String[]{"generic"}).detect());
        // Adding Build.MODEL to the model list is enough for a match, even with an empty brand
        // list.
        assertTrue(new GeneralEmulatorDetection(app, new String[]{"sdk_gphone", Build.MODEL}, new String[0]).detect());
        // The brand is given upper-cased, so the test expects the brand comparison to ignore case.
        assertTrue(new GeneralEmulatorDetection(app, new String[0], new String[]{Build.BRAND.toUpperCase()}).detect());
    }

    /** The emulator chain goes on past a clean link and reports the emulator file planted for it. */
    @Test
    public void emulatorChainFindsPlantedEmulatorPath() throws Exception {
        File pipe = File.createTempFile("qemu_pipe", "");
        EmulatorDetectionAbstract general = new GeneralEmulatorDetection(app, new String[]{"sdk_gphone"}, new String[]{"generic"});
        PathEmulatorDetection paths = new PathEmulatorDetection(app);
        // PathEmulatorDetection takes no paths in its constructor, so the test replaces its
        // private "paths" array by reflection.
        Field emulatorPaths = PathEmulatorDetection.class.getDeclaredField("paths");
        emulatorPaths.setAccessible(true);

        emulatorPaths.set(paths, new String[]{pipe.getPath() + ".missing"});
        // The general link finds nothing and the only path is missing, so the chain reports false.
        assertFalse(EmulatorDetectionAbstract.chain(general, paths).detect());
        emulatorPaths.set(paths, new String[]{pipe.getPath() + ".missing", pipe.getPath()});
        // Only the second path exists, so a true result shows the path link checks every entry and
        // not just the first.
        assertTrue(EmulatorDetectionAbstract.chain(general, paths).detect());
    }

    @Test
    public void isDeviceRootedIsFalseWithoutLicence() {
        // After resetSingletons no licence is held, and the gated call answers false instead of
        // throwing.
        assertFalse(DSB.sdk(app).DEVICE_PROTECTOR_API.isDeviceRooted());
    }
}
