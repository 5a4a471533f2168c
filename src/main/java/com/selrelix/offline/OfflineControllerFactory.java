/*
 * Builds an OfflineController by wiring together three freshly constructed objects: a symmetric
 * encryptor made from the given key, a QR challenge parser, and a device-fingerprint key provider
 * built on the given DeviceRecognition. Each call creates new instances, and the factory keeps no
 * state between calls.
 */
package com.selrelix.offline;

import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.offline.controller.OfflineController;

import app.offline.OfflineAuthController;
import challenge.QrChallengeParser;
import devicekey.DeviceFingerprintKeyProvider;
import encryption.EncryptorProviderImpl;

import java.security.Key;

public class OfflineControllerFactory {

    public OfflineController getOfflineController(Key key, DeviceRecognition deviceRecognition)  {
        SymmetricalEncryptor encryptor = new EncryptorProviderImpl().providesSymmetricalEncryptor(key);
        QrChallengeParser otpChallengeParser = new QrChallengeParser();
        DeviceFingerprintKeyProvider sigAuthKeyProviderImpl = new DeviceFingerprintKeyProvider(deviceRecognition);
        return new OfflineAuthController(encryptor, otpChallengeParser, sigAuthKeyProviderImpl);
    }
}
