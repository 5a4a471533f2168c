package com.selrelix.didm_auth;

import android.os.Looper;

import com.selrelix.didm_auth.common.handler.EnrollmentResultHandler;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

import org.robolectric.Shadows;

import java.lang.reflect.Field;

import app.di.holder.DidmComponentHolder;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * Test helper: a fresh SDK per test (the SDK keeps its instance and DI component in statics, which
 * outlive one Robolectric application) and a handler that records a registration's result.
 */
final class SdkTestSupport {

    private SdkTestSupport() {
    }

    static void resetSdk() throws Exception {
        AndroidKeyStoreProvider.install();
        setStatic(DetectID.class, "instance");
        setStatic(DidmComponentHolder.class, "component");
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void idleMainLooper() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static final class Result implements EnrollmentResultHandler {
        boolean success;
        SDKException failure;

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
