package deviceid;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DSB server's addresses follow the domain that init hands to setDomain. */
@RunWith(RobolectricTestRunner.class)
public class ServerUrlsTest {
    @After
    public void reset() {
        ServerUrls.resetBaseUrl();
    }

    @Test
    public void licenceAndEventUrlsFollowTheDomain() {
        ServerUrls.setDomain("localhost:8443");
        assertEquals("https://localhost:8443/dsbserver/rest/v1/sdkconfiguration/license/", ServerUrls.getLicenseUrl());
        assertEquals("https://localhost:8443/dsbserver/v3/event/report", ServerUrls.getEventReportUrl());
    }
}
