package com.selrelix.didm_auth;

import android.os.Looper;

import com.selrelix.didm_auth.common.ApiFactory;
import com.selrelix.didm_auth.common.handler.EnrollmentResultHandler;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import app.di.holder.DidmComponentHolder;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * Test helper: a fresh SDK per test (the SDK keeps its instance and DI component in statics, which
 * outlive one Robolectric application) and a handler that records a registration's result.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /**
     * Waits for the device updates the SDK runs in the background: when done they call
     * DetectID.sdk(context), which after a reset would rebuild the statics on the old application.
     */
    public static void awaitBackgroundWork() throws Exception {
        ((ExecutorService) field(ApiFactory.class, "updateExecutor").get(null)).submit(() -> { }).get();
    }

    public static void resetSdk() throws Exception {
        awaitBackgroundWork();
        AndroidKeyStoreProvider.install();
        field(DetectID.class, "instance").set(null, null);
        field(DidmComponentHolder.class, "component").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void idleMainLooper() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static final class Result implements EnrollmentResultHandler {
        public boolean success;
        public SDKException failure;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFailure(SDKException exception) {
            failure = exception;
        }
    }
}
