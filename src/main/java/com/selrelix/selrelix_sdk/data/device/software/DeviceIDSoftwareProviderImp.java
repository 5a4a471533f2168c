/*
 * Derives a device identifier and reports its source type. It first asks a MediaDrm session,
 * opened with the WIDEVINE_UUID scheme, for its unique-device-id property. It then falls back to
 * Settings.Secure ANDROID_ID, and finally to a random UUID. Nothing is stored here, so the random
 * fallback gives a different value on each call.
 */
package com.selrelix.selrelix_sdk.data.device.software;

import app.detection.StringPair;
import app.detection.DeviceIdType;

import android.content.Context;
import android.media.MediaDrm;
import android.provider.Settings;
import android.util.Base64;

import com.selrelix.selrelix_sdk.data.device.DeviceIDProvider;
import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;

import java.util.UUID;

public class DeviceIDSoftwareProviderImp implements DeviceIDProvider {
    public final Context context;

    public DeviceIDSoftwareProviderImp(Context context) {
        this.context = context;
    }

    @Override
    public StringPair getMobileID() {
        String value = "";
        DeviceIdType type = DeviceIdType.RANDOM;
        final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
        // Try-with-resources closes the DRM session. Any failure, including an unsupported scheme,
        // falls through to the ANDROID_ID path with an empty value.
        try (MediaDrm wvDrm = new MediaDrm(WIDEVINE_UUID)) {
            final byte[] widevineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            value = Base64.encodeToString(widevineId, Base64.DEFAULT);
            type = DeviceIdType.WVUUID;
        } catch (Exception e) {
            // no Widevine id available; fall back to ANDROID_ID below
            value = "";
        }

        if ("".equals(value)) {
            value = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            type = DeviceIdType.WVUUID;
            // missing, known emulator or too short ids are replaced by a random UUID
            if ((value == null) || (value.equals("9774d56d682e549c")) || (value.length() < 15)) {
                value = UUID.randomUUID().toString();
                type = DeviceIdType.RANDOM;
            }
        }
        // All three sources pass through the same ShaUtils.stringToSHA256 call before being paired
        // with type.type.
        value = ShaUtils.stringToSHA256(value);
        return new StringPair(type.type, value);
    }

}
