/*
 * Resets the SDK between tests by reflection. For each listed class it nulls every static,
 * non-final field whose type is that class itself, so the next access to that class builds a new
 * instance.
 */
package net.teldalix.dsb.connection_protector;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * Shared by the protector tests: forgets the SDK's process-wide singletons between tests and
 * installs the AndroidKeyStore stand-in the SDK's secure preferences need.
 */
public final class ProtectorTestSupport {

    /**
     * Every name must resolve, or Class.forName throws and the calling setUp fails.
     */
    private static final String[] SINGLETONS = {
            "net.teldalix.dsb.DSB", "app.auth.client.SdkController", "app.pinning2.PinStore",
            "app.pinning.SecureConnector", "storage.DatabaseHelper", "app.guard.OverlayMonitor",
            "deviceid.DeviceIdProvider", "device.security.DeviceProfile", "device.security.DeviceSecurityGuard",
            "device.security.FaceDownPreferences", "app.devicecheck.DeviceStateMonitor"};

    private ProtectorTestSupport() {
    }

    public static void resetSingletons() throws Exception {
        standin.keystore.AndroidKeyStoreProvider.install();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Final fields are skipped because reflection cannot overwrite a static final
                // field, and static fields of other types keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit. The condition is checked before each round, and
        // on timeout the method simply returns.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
