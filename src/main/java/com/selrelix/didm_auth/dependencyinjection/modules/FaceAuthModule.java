/*
 * Dagger module that wires face authentication by choosing a concrete class for each interface it
 * binds: the API, its controller, a push notifier, the face upload factory, a file provider and
 * local face-ID persistence. Requests flow downward. FaceAuthenticationAPI needs the controller
 * and FaceIdPersistence. The controller needs UploadUserFaceFactory, FaceIdPersistence and
 * AdditionalInfoStore, and the upload factory needs FaceIdFilesProvider. Only the controller
 * carries @Singleton, so every other method runs again each time its type is injected: each API
 * instance gets a new FaceIdPersistence but shares the one controller.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationAPI;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.face_auth.FacePushNotifier;
import com.selrelix.didm_auth.face_auth.PushNotifier;
import com.selrelix.didm_auth.face_auth.builders.NotificationBuilder;
import com.selrelix.didm_auth.face_auth.factories.UploadUserFaceFactory;
import com.selrelix.didm_auth.face_auth.factories.UploadUserFaceWithEncryptedMessageFactory;
import com.selrelix.didm_auth.face_auth.files.FaceIdFilesProvider;
import com.selrelix.didm_auth.face_auth.files.JavaIOFaceIdFilesProvider;
import com.selrelix.didm_auth.face_auth.persistence.FaceIdLocalPersistence;
import com.selrelix.didm_auth.face_auth.persistence.FaceIdPersistence;
import com.selrelix.didm_auth.utils.AlertPresenter;
import com.selrelix.didm_auth.utils.AppLogger;
import crypto.facade.CryptoFacade;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class FaceAuthModule {

    @Provides
    public FaceAuthenticationAPI provideFaceAuthenticationAPI(Persistence persistence,
                                                              FaceAuthenticationController faceAuthenticationController,
                                                              FaceIdPersistence faceIdPersistence) {
        return new FaceAuthenticationAPI(persistence, faceAuthenticationController, faceIdPersistence);
    }

    @Singleton
    @Provides
    public FaceAuthenticationController provideFaceAuthenticationController(Context context,
                                                                            Persistence persistence,
                                                                            CryptoFacade cryptoFacade,
                                                                            UploadUserFaceFactory uploadUserFaceFactory,
                                                                            FaceIdPersistence faceIdPersistence,
                                                                            AdditionalInfoStore additionalInfoStore) {
        return new FaceAuthenticationController(context, persistence, cryptoFacade, uploadUserFaceFactory, faceIdPersistence, additionalInfoStore);
    }

    /**
     * Each request builds a new FacePushNotifier, so callers never share a notifier through this
     * binding.
     */
    @Provides
    public PushNotifier providePushNotifier(Context context,
                                            NotificationBuilder notificationBuilder) {
        return new FacePushNotifier(context, notificationBuilder);
    }

    /**
     * Binds UploadUserFaceFactory to UploadUserFaceWithEncryptedMessageFactory. This is the only
     * method in the module that needs DeviceRecognition.
     */
    @Provides
    public UploadUserFaceFactory provideUploadUserFaceFactory(CryptoFacade cryptoFacade,
                                                              DeviceRecognition deviceRecognition,
                                                              FaceIdFilesProvider faceIdFilesProvider) {
        return new UploadUserFaceWithEncryptedMessageFactory(cryptoFacade, deviceRecognition, faceIdFilesProvider);
    }

    @Provides
    public FaceIdFilesProvider provideFaceIdFilesProvider(Context context,
                                                          AppLogger appLogger) {
        return new JavaIOFaceIdFilesProvider(context, appLogger);
    }

    /**
     * FaceIdLocalPersistence wraps the injected Persistence and is rebuilt per request. Its
     * AlertPresenter can come from AppModule through UtilsFactory.
     */
    @Provides
    public FaceIdPersistence provideFaceIdPersistence(Persistence persistence, AlertPresenter alertPresenter,
                                                      AppLogger appLogger) {
        return new FaceIdLocalPersistence(persistence, alertPresenter, appLogger);
    }
}
