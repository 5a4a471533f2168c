package com.selrelix.selrelix_sdk.data.device.hardware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.selrelix.selrelix_sdk.data.device.DeviceIDProvider;
import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;

import java.util.UUID;

import app.detection.DeviceIdType;
import app.detection.StringPair;

/**
 * Before Android 10: the hardware serial number, else ANDROID_ID, else a random UUID. As in the
 * software provider, only a SHA-256 of the chosen id leaves this class.
 */
public class DeviceIDHardwareProviderImp implements DeviceIDProvider {
    public final Context context;

    public DeviceIDHardwareProviderImp(Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    @Override
    public StringPair getMobileID() {
        String value = Build.SERIAL;
        DeviceIdType type = DeviceIdType.HARDWARE;
        if (value == null || value.isEmpty() || Build.UNKNOWN.equals(value)) {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // missing, known emulator or too short ids are replaced by a random UUID
            if ((value == null) || (value.equals("9774d56d682e549c")) || (value.length() < 15)) {
                value = UUID.randomUUID().toString();
                type = DeviceIdType.RANDOM;
            }
        }
        return new StringPair(type.type, ShaUtils.stringToSHA256(value));
    }
}
