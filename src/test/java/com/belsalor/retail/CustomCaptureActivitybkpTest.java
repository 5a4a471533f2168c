/*
 * Starts CustomCaptureActivitybkp under Robolectric. It checks that the layout holds the scanner
 * view and the close button, that a decoded barcode handed to the view finishes the activity with
 * RESULT_OK and the text under Intents.Scan.RESULT, and that the close button finishes it with
 * RESULT_CANCELED.
 */
package com.belsalor.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CustomCaptureActivitybkpTest {

    @Test
    public void opensWithItsLayoutAndReturnsTheDecodedText() throws Exception {
        CustomCaptureActivitybkp activity = Robolectric.buildActivity(CustomCaptureActivitybkp.class).setup().get();
        DecoratedBarcodeView scanner = activity.findViewById(R.id.zxing_barcode_scanner);
        assertNotNull(scanner);
        assertNotNull(activity.findViewById(R.id.close_button));

        // The decoder thread hands a decoded barcode to the view's result handler; do the same.
        BarcodeView barcodeView = scanner.getBarcodeView();
        // resultHandler is a private field of BarcodeView, so reflection reads it. If the library
        // renames the field, getDeclaredField throws NoSuchFieldException.
        Field handlerField = BarcodeView.class.getDeclaredField("resultHandler");
        handlerField.setAccessible(true);
        Handler resultHandler = (Handler) handlerField.get(barcodeView);
        // Raw bytes and result points are null; the test checks only the decoded text.
        Result decoded = new Result("PAY:ACC-1234", null, null, BarcodeFormat.QR_CODE);
        // zxing_decode_succeeded carrying a BarcodeResult is the message the handler acts on;
        // sendToTarget only queues it on the main looper.
        Message.obtain(resultHandler, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(decoded, null)).sendToTarget();
        // Idling the main looper runs the queued message and the activity's result callback before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("PAY:ACC-1234", shadow.getResultIntent().getStringExtra(Intents.Scan.RESULT));
    }

    @Test
    public void closeButtonCancels() {
        CustomCaptureActivitybkp activity = Robolectric.buildActivity(CustomCaptureActivitybkp.class).setup().get();
        // A click on the close button alone must finish the activity, with no result intent
        // expected.
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
