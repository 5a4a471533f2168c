/*
 * Writes a small hosts file to a temporary file, parses it with HostsFileGuard.parseHosts into a
 * HostsSnapshot built by hand, and checks that excludeExceptions returns exactly the one mapping
 * line, with its IP and its host names in file order. It also checks that the SDK's device
 * protector answers false for hosts infection while no licence is granted.
 */
package app.hosts.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.teldalix.dsb.DSB;
import net.teldalix.dsb.connection_protector.ProtectorTestSupport;
import net.teldalix.dsb.device_protector.entities.HostsLineInfo;
import standin.keystore.AndroidKeyStoreProvider;

/** The hosts file guard on a hosts file the test writes (the device's own file is never touched). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HostsFileGuardTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The key store provider is installed and the protector singletons are reset before the
        // application is fetched, so each test starts the SDK afresh.
        AndroidKeyStoreProvider.install();
        ProtectorTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void redirectedBankHostIsReportedAsInfection() throws Exception {
        // The comment line and the empty line sit beside the one mapping line; the test expects
        // only the mapping line to reach the result.
        File hosts = File.createTempFile("hosts", "");
        Files.write(hosts.toPath(), Arrays.asList(
                "# comment", "", "10.6.6.6   www.bank.example  login.bank.example"));
        HostsSnapshot snapshot = new HostsSnapshot();
        // The snapshot's path and entries are filled directly from the temporary file, so the
        // guard never reads the device's own hosts file.
        snapshot.path = hosts.getPath();
        snapshot.entries = HostsFileGuard.parseHosts(new BufferedReader(new FileReader(hosts)));

        // excludeExceptions works on the parsed snapshot alone; here nothing is excluded, so the
        // single redirected entry comes back as an infection.
        List<HostsLineInfo> infections = new HostsFileGuard(app).excludeExceptions(snapshot);

        assertEquals(1, infections.size());
        assertEquals("10.6.6.6", infections.get(0).getIp());
        // One parsed line keeps every host name after the IP as a list, in the order written.
        assertEquals(Arrays.asList("www.bank.example", "login.bank.example"), infections.get(0).getHosts());
        // Without a licence the protector reports nothing.
        assertFalse(DSB.sdk(app).DEVICE_PROTECTOR_API.isDeviceHostsFileInfected());
    }
}
