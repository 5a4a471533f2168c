/*
 * Exercises face enrollment and face authentication that are started by push payloads. setUp
 * registers an account through TransactionTestSupport, points the face library at a temporary
 * camera file, sets the dialog button texts and records every listener callback in a list. Each
 * test pushes a payload, takes the notification's intent, starts the target activity and clicks
 * "Start" in its dialog. The assertions then read the recorded lists and the server's transaction
 * records. tearDown clears the static camera image so that the next test does not see this test's
 * picture.
 */
package com.selrelix.didm_auth.face_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.face_auth.model.FaceMatchingResponse;
import com.selrelix.didm_auth.face_auth.registration.FaceRegistrationActivity;
import com.selrelix.didm_auth.face_auth.registration.FaceRegistrationViewProperties;
import com.selrelix.didm_auth.face_auth.transaction.FaceAuthenticationActivity;
import com.selrelix.didm_auth.face_auth.transaction.listener.FaceTransactionServerResponseListener;
import com.selrelix.didm_auth.push_auth.TransactionTestSupport;
import com.selrelix.didm_selfid_sdk.authenticator.FaceIDAuthAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import authserver.TransactionEndpoints;

@RunWith(RobolectricTestRunner.class)
public class FaceAuthenticationTest {

    private TransactionTestSupport t;
    /**
     * Each list collects one callback kind in arrival order: registration codes, transaction
     * codes, match results, and face-not-found reports.
     */
    private final List<String> registrationCodes = new ArrayList<>();
    private final List<String> transactionCodes = new ArrayList<>();
    private final List<FaceMatchingResponse> matchings = new ArrayList<>();
    private final List<FaceMatchingResponse> facesNotFound = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        t = TransactionTestSupport.registered();
        camera("face of the account holder");
        FaceAuthenticationAPI faceApi = t.sdk.getFaceApi();
        FaceRegistrationViewProperties texts = new FaceRegistrationViewProperties();
        // openAndStart finds the dialog button by this exact text, so the two must change
        // together.
        texts.buttonStartFaceText = "Start";
        texts.buttonCancelFaceText = "Cancel";
        faceApi.setFaceRegistrationViewProperties(texts);
        faceApi.setFaceRegistrationServerResponseListener(registrationCodes::add);
        faceApi.setFaceNotFoundListener(facesNotFound::add);
        // The two overloads are recorded apart: string codes go to transactionCodes and match
        // objects to matchings. This lets a test check the order of codes and the matched
        // transaction separately.
        faceApi.setFaceTransactionServerResponseListener(new FaceTransactionServerResponseListener() {
            @Override
            public void onFaceTransactionServerResponse(String response) {
                transactionCodes.add(response);
            }

            @Override
            public void onFaceTransactionServerResponse(FaceMatchingResponse faceMatchingResponse) {
                matchings.add(faceMatchingResponse);
            }
        });
    }

    @After
    public void tearDown() {
        FaceIDAuthAPI.setCameraImage(null);
        t.server.stop();
    }

    /**
     * Writes the given text as the bytes of a temporary .jpg and sets it as the static camera
     * image. A different text gives a different picture, which is how the second authentication
     * gets "1003" instead of "1020".
     */
    private void camera(String picture) throws Exception {
        File image = File.createTempFile("camera", ".jpg");
        image.deleteOnExit();
        Files.write(image.toPath(), picture.getBytes(StandardCharsets.UTF_8));
        FaceIDAuthAPI.setCameraImage(image);
    }

    // The push as the app's push service hands it in; the notification it posts opens the face screen.
    private Intent pushAndTapNotification(String classifier) throws Exception {
        // Exactly one notification must be posted, so the intent taken below can only come from
        // this push.
        t.sdk.subscribePayload(t.server.transactions().newPushPayload(t.appInstanceId, classifier, "Face check", "Look at the camera"));
        NotificationManager notificationManager = t.app.getSystemService(NotificationManager.class);
        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The saved intent of the notification's PendingIntent is what a tap would launch, so
        // tests read the target screen from it.
        Intent intent = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        // Tapping dismisses the notification (auto-cancel).
        notificationManager.cancelAll();
        return intent;
    }

    private void openAndStart(Class<? extends Activity> screen, Intent intent) {
        // setup() carries the activity through create, start and resume, after which its start
        // dialog is the latest dialog shown.
        Robolectric.buildActivity(screen, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findButton(dialog.getWindow().getDecorView(), "Start").performClick();
    }

    /**
     * Searches the view tree depth-first and returns the first Button, in child order, whose text
     * equals the given text, or null. A null result makes the performClick call in openAndStart
     * throw a NullPointerException.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i), text);
                if (button != null) return button;
            }
        }
        return null;
    }

    private void enroll() throws Exception {
        Intent intent = pushAndTapNotification(TransactionEndpoints.FACE_ENROLLMENT_REQUEST);
        assertEquals(FaceRegistrationActivity.class.getName(), intent.getComponent().getClassName());
        openAndStart(FaceRegistrationActivity.class, intent);
    }

    @Test
    public void enrollmentPushOpensRegistrationAndUploadsTheFace() throws Exception {
        assertFalse(t.sdk.getAccounts().get(0).isActiveFaceAuth());
        // Opened without a transaction, either face screen closes instead of crashing.
        assertTrue(Robolectric.buildActivity(FaceRegistrationActivity.class, new Intent(t.app, FaceRegistrationActivity.class)).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(FaceAuthenticationActivity.class, new Intent(t.app, FaceAuthenticationActivity.class)).setup().get().isFinishing());

        enroll();

        // A successful enrollment gives one registration code "1020", marks the face as enrolled
        // on the server for this app instance and turns on the account's face flag.
        assertEquals(List.of("1020"), registrationCodes);
        assertTrue(t.server.transactions().hasEnrolledFace(t.appInstanceId));
        assertTrue(t.sdk.getAccounts().get(0).isActiveFaceAuth());
    }

    @Test
    public void faceAuthenticationIsAnsweredByTheServersMatch() throws Exception {
        enroll();

        Intent intent = pushAndTapNotification(TransactionEndpoints.FACE_AUTHENTICATION_REQUEST);
        assertEquals(FaceAuthenticationActivity.class.getName(), intent.getComponent().getClassName());
        openAndStart(FaceAuthenticationActivity.class, intent);
        // Read right after the first screen answers, this id is the transaction whose match result
        // and server answer are checked below.
        String matched = t.server.transactions().lastTransactionId();

        // The camera picture is changed before the second push so that the second authentication
        // produces a different result.
        camera("someone else");
        openAndStart(FaceAuthenticationActivity.class, pushAndTapNotification(TransactionEndpoints.FACE_AUTHENTICATION_REQUEST));

        // The codes arrive in push order: "1020" for the matching picture, then "1003" for the
        // other one. Only the first match object is checked, against the first transaction, and
        // the server stores "true" for that transaction.
        assertEquals(List.of("1020", "1003"), transactionCodes);
        assertEquals(matched, matchings.get(0).getTransactionInfo().getTransactionID());
        assertEquals("1020", matchings.get(0).getResponse().getResponseCodeType());
        assertEquals("true", t.server.transactions().answers().get(matched));
    }

    @Test
    public void automaticOpenStartsTheAuthenticationScreenWithoutNotification() throws Exception {
        enroll();
        // With automatic open enabled, the received listener gets the transaction and the SDK
        // starts the authentication screen itself, so no notification is posted.
        t.sdk.getFaceApi().enableFaceTransactionAutomaticOpen(true);
        List<TransactionInfo> received = new ArrayList<>();
        t.sdk.getFaceApi().setFaceTransactionReceivedListener(received::add);

        t.sdk.subscribePayload(t.server.transactions().newPushPayload(t.appInstanceId, TransactionEndpoints.FACE_AUTHENTICATION_REQUEST, "Face check", "Now"));

        assertEquals(t.server.transactions().lastTransactionId(), received.get(0).getTransactionID());
        assertEquals("PUSH", received.get(0).getChannel());
        assertTrue(shadowOf(t.app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // This takes the intent the SDK started from the application context and removes it from
        // Robolectric's queue.
        Intent started = shadowOf(t.app).getNextStartedActivity();
        assertEquals(FaceAuthenticationActivity.class.getName(), started.getComponent().getClassName());
        openAndStart(FaceAuthenticationActivity.class, started);
        assertEquals(List.of("1020"), transactionCodes);
    }

    @Test
    public void missingFaceReachesTheFaceNotFoundListener() throws Exception {
        // With no camera image, the registration screen reports not-found for the enrollment
        // push's transaction instead of uploading a face.
        FaceIDAuthAPI.setCameraImage(null);
        enroll();
        assertEquals(1, facesNotFound.size());
        assertEquals(t.server.transactions().lastTransactionId(), facesNotFound.get(0).getTransactionInfo().getTransactionID());
    }
}
