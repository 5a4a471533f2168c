/*
 * Drives push transactions end to end against a local auth server. The server builds payloads, the
 * SDK validates and subscribes them, and the listeners set in setUp collect the resulting
 * TransactionInfo objects and the server response codes in order. Tests then answer through the
 * push API and check what the server stored, the badge count, the device updates, and the
 * fingerprint prompt flow.
 */
package com.selrelix.didm_auth.push_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.selrelix.didm_auth.common.fingerprint.FingerprintActivity;
import com.selrelix.didm_auth.common.fingerprint.FingerprintTransactionViewProperties;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.selrelix_sdk.data.device.provider.PushNotificationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import authserver.TransactionEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PushTransactionTest {

    private TransactionTestSupport t;
    /**
     * received holds every delivered transaction, and responses holds one server code for each
     * answer, in the order the answers were given.
     */
    private final List<TransactionInfo> received = new ArrayList<>();
    private final List<String> responses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        t = TransactionTestSupport.registered();
        t.sdk.getPushApi().setTransactionInfoListener(received::add);
        t.sdk.getPushApi().setPushTransactionServerResponseListener(responses::add);
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    /**
     * The payload must pass validation. The method then returns the newest received transaction,
     * which relies on the listener having been called inside subscribePayload.
     */
    private TransactionInfo push(String classifier, String title) throws Exception {
        Map<String, String> payload = t.server.transactions().newPushPayload(t.appInstanceId, classifier, title, "Body of " + title);
        assertTrue(t.sdk.isValidPayload(payload));
        t.sdk.subscribePayload(payload);
        return received.get(received.size() - 1);
    }

    @Test
    public void incomingPushReachesTheListenerAsTransactionInfo() throws Exception {
        TransactionInfo info = push(TransactionEndpoints.PUSH_AUTHENTICATION, "Payment 100 USD");

        assertEquals(t.server.transactions().lastTransactionId(), info.getTransactionID());
        assertEquals("Payment 100 USD", info.getSubject());
        assertEquals("Body of Payment 100 USD", info.getMessage());
        assertEquals(TransactionInfo.TransactionType.PUSH_AUTHENTICATION, info.getType());
        assertEquals(t.account.getOrganizationName(), info.getAccount().getOrganizationName());
        assertTrue(info.getUrlToResponse().startsWith(t.server.baseUrl()));
    }

    @Test
    public void payloadForUnknownAccountIsRejected() throws Exception {
        // The foreign payload is built with a freshly generated public key that the registered
        // account does not hold, so it fails validation and subscribing it delivers nothing.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        Map<String, String> foreign = t.server.transactions().foreignPushPayload(generator.generateKeyPair().getPublic());

        assertFalse(t.sdk.isValidPayload(foreign));
        t.sdk.subscribePayload(foreign);
        assertTrue(received.isEmpty());
    }

    @Test
    public void confirmAndDeclineReachTheServer() throws Exception {
        TransactionInfo first = push(TransactionEndpoints.PUSH_AUTHENTICATION, "Login");
        TransactionInfo second = push(TransactionEndpoints.PUSH_AUTHENTICATION, "Transfer");

        t.sdk.getPushApi().confirmPushTransactionAction(first);
        t.sdk.getPushApi().declinePushTransactionAction(second);

        // The server stores "true" for a confirm and "false" for a decline, and each answer gets
        // the code "1020".
        assertEquals("true", t.server.transactions().answers().get(first.getTransactionID()));
        assertEquals("false", t.server.transactions().answers().get(second.getTransactionID()));
        assertEquals(List.of("1020", "1020"), responses);
    }

    @Test
    public void badgeNumberCountsPushesNotYetAnswered() throws Exception {
        // The badge is a string count. A push authentication and an alert raise it from 0 to 2,
        // and each answer lowers it by one.
        assertEquals("0", t.sdk.getBadgeNumberCalculation());
        TransactionInfo login = push(TransactionEndpoints.PUSH_AUTHENTICATION, "Login");
        TransactionInfo alert = push(TransactionEndpoints.PUSH_ALERT, "New login detected");
        assertEquals("2", t.sdk.getBadgeNumberCalculation());

        t.sdk.getPushApi().confirmPushTransactionAction(login);
        assertEquals("1", t.sdk.getBadgeNumberCalculation());
        t.sdk.getPushApi().approvePushAlertAction(alert);
        assertEquals("0", t.sdk.getBadgeNumberCalculation());
    }

    @Test
    public void answeringTwiceReportsTransactionNotAvailable() throws Exception {
        TransactionInfo info = push(TransactionEndpoints.PUSH_AUTHENTICATION, "Login");

        // The second answer on the same transaction gets "1002", while the server keeps the first
        // answer, "true".
        t.sdk.getPushApi().confirmPushTransactionAction(info);
        t.sdk.getPushApi().declinePushTransactionAction(info);

        assertEquals("true", t.server.transactions().answers().get(info.getTransactionID()));
        assertEquals(List.of("1020", "1002"), responses);
    }

    @Test
    public void newPushServiceIdIsSentToTheServer() throws Exception {
        List<String> updated = new ArrayList<>();
        t.sdk.updateDeviceInformation((deviceId, code) -> updated.add(code));

        t.sdk.receivePushServiceId("push-token-1", PushNotificationProvider.FIREBASE);

        // The update finishes off the main thread. The loop polls up to 100 times at 50 ms, about
        // 5 seconds, and idles the main looper so a callback posted there can run.
        for (int i = 0; i < 100 && updated.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1020", updated.get(0));
        // The server's first recorded update carries the new push id and the provider name under
        // deviceInfo.dataToUpdate.
        JsonObject data = t.server.updates().get(0).getAsJsonObject("deviceInfo").getAsJsonObject("dataToUpdate");
        assertEquals("push-token-1", data.get("phoneId").getAsString());
        assertEquals("FIREBASE", data.get("pushNotificationProvider").getAsString());
    }

    @Test
    public void pushAlertIsAcknowledged() throws Exception {
        TransactionInfo alert = push(TransactionEndpoints.PUSH_ALERT, "New login detected");
        assertEquals(TransactionInfo.TransactionType.PUSH_ALERT, alert.getType());

        t.sdk.getPushApi().approvePushAlertAction(alert);

        // An alert approval is stored on the server as "APPROVED".
        assertEquals("APPROVED", t.server.transactions().alerts().get(alert.getTransactionID()));
    }

    private ViewGroup openPrompt() {
        // The prompt is started from the application context. Its root is the first child of the
        // content view, and the tests use child 0 as the title, 2 as the status text, 3 as the
        // cancel button and 4 as the passcode button.
        Intent prompt = shadowOf(t.app).getNextStartedActivity();
        ViewGroup content = Robolectric.buildActivity(FingerprintActivity.class, prompt).setup().get().findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    private static String text(ViewGroup prompt, int index) {
        return ((TextView) prompt.getChildAt(index)).getText().toString();
    }

    @Test
    public void pushAnswerWaitsForARecognisedFingerOrDevicePasscodeAndCancelSendsNothing() throws Exception {
        // These properties send push answers through the fingerprint prompt and allow the device
        // passcode as a second option. The keyguard is marked secure and the sensor has one
        // enrolled fingerprint so the prompt path is taken. Each of the four pushes then tests one
        // way out of the prompt.
        FingerprintTransactionViewProperties view = new FingerprintTransactionViewProperties();
        view.title = "Confirm with your fingerprint";
        view.defaultTouchStateMessage = "Touch the sensor";
        view.notRecognizedTouchState = "Not recognized";
        view.activePushTransaction = true;
        view.allowSecondPassword = true;
        view.optionalPasscode = "Use device PIN";
        view.transactionNotAuthorizedByFingerprint = "Not approved by fingerprint";
        t.sdk.setFingerprintTransactionViewProperties(view);
        shadowOf(t.app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(t.app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        TransactionInfo login = push(TransactionEndpoints.PUSH_AUTHENTICATION, "Login");
        TransactionInfo transfer = push(TransactionEndpoints.PUSH_AUTHENTICATION, "Transfer");
        TransactionInfo payee = push(TransactionEndpoints.PUSH_AUTHENTICATION, "New payee");
        TransactionInfo limit = push(TransactionEndpoints.PUSH_AUTHENTICATION, "Raise limit");

        t.sdk.getPushApi().confirmPushTransactionAction(login);
        ViewGroup prompt = openPrompt();
        assertEquals("Confirm with your fingerprint", text(prompt, 0));
        assertEquals("Touch the sensor", text(prompt, 2));
        // A finger that is not recognised only changes the status text, and nothing is sent to the
        // server.
        sensor.authenticationFails();
        assertEquals("Not recognized", text(prompt, 2));
        assertNull(t.server.transactions().answers().get(login.getTransactionID()));
        sensor.authenticationSucceeds();
        assertEquals("true", t.server.transactions().answers().get(login.getTransactionID()));

        t.sdk.getPushApi().confirmPushTransactionAction(transfer);
        prompt = openPrompt();
        assertEquals("Cancel", text(prompt, 3));
        // Cancel sends no answer, shows the transactionNotAuthorizedByFingerprint text as a toast
        // and gives a "1002" response.
        prompt.getChildAt(3).performClick();
        assertNull(t.server.transactions().answers().get(transfer.getTransactionID()));
        assertEquals("Not approved by fingerprint", ShadowToast.getTextOfLatestToast());

        t.sdk.getPushApi().confirmPushTransactionAction(payee);
        prompt = openPrompt();
        assertEquals("Use device PIN", text(prompt, 4));
        // The passcode button starts an activity for result. Feeding RESULT_OK back makes the SDK
        // send the confirm, so the server stores "true".
        prompt.getChildAt(4).performClick();
        ShadowActivity activity = shadowOf((Activity) prompt.getContext());
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("true", t.server.transactions().answers().get(payee.getTransactionID()));

        // Back closes the prompt and lets the sensor go: no finger can answer it any more.
        t.sdk.getPushApi().confirmPushTransactionAction(limit);
        ActivityController<FingerprintActivity> closed = Robolectric.buildActivity(FingerprintActivity.class, shadowOf(t.app).getNextStartedActivity()).setup();
        closed.get().onBackPressed();
        // Once the prompt is destroyed no fingerprint request is pending, so the shadow sensor
        // throws IllegalStateException when asked to report a success.
        closed.pause().stop().destroy();
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        assertNull(t.server.transactions().answers().get(limit.getTransactionID()));
        // The codes follow the four pushes in order: a recognised finger gives "1020", Cancel
        // gives "1002", the passcode gives "1020" and Back gives "1002".
        assertEquals(List.of("1020", "1002", "1020", "1002"), responses);
    }
}
