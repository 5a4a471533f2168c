/*
 * Builds an encrypted face upload payload. A TransactionRequest is filled with the device
 * fingerprint, transaction id, factor "19" and the caller's additional info. Then the account's
 * RSA keys are loaded and FaceRequestEncryptor wraps the request and face bytes into a
 * FacesBusinessRequest. That request's JSON becomes the upload body, and its encrypted face bytes
 * are written into the file list. Any missing account use cases or crypto failure ends in
 * UploadUserFace.EMPTY.
 */
package com.selrelix.didm_auth.face_auth.factories;

import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.face_auth.contracts.UploadUserFace;
import com.selrelix.didm_auth.face_auth.files.FaceIdFilesProvider;
import com.selrelix.didm_auth.face_auth.model.DataMKS;
import com.selrelix.didm_auth.firebase_service.payload.FacesBusinessRequest;
import com.selrelix.didm_auth.firebase_service.payload.TransactionRequest;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import encryption.FaceRequestEncryptor;

import crypto.facade.CryptoFacade;

import network.protection.AccountUseCases;

public class UploadUserFaceWithEncryptedMessageFactory implements UploadUserFaceFactory {

    private final CryptoFacade encryptor;
    private final DeviceRecognition deviceRecognition;
    private final FaceIdFilesProvider faceIdFilesProvider;

    public UploadUserFaceWithEncryptedMessageFactory(final CryptoFacade encryptor, final DeviceRecognition deviceRecognition, FaceIdFilesProvider faceIdFilesProvider) {
        this.encryptor = encryptor;
        this.deviceRecognition = deviceRecognition;
        this.faceIdFilesProvider = faceIdFilesProvider;
    }

    /**
     * Each call produces a new instance, never the shared EMPTY.
     */
    private UploadUserFace createUploadUserFace(String urlServer, List<File> facesFiles, String bodyFacesEncrypted) {
        final UploadUserFace uploadUserFace = new UploadUserFace();
        uploadUserFace.setEncryptContent(bodyFacesEncrypted);
        uploadUserFace.setFacefile(facesFiles);
        uploadUserFace.setServer(urlServer);
        return uploadUserFace;
    }

    private FacesBusinessRequest createFacesBusinessRequest(AccountUseCases accountUseCases, String accountAlias, byte[] faceFile, TransactionRequest transactionRequest) {
        try {
            // The client keys and the server public key are all looked up by accountAlias. A
            // failure from the key store or key decoding is logged and returns null, and the
            // caller treats null as no payload.
            RSAPrivateKey privateKey = (RSAPrivateKey) accountUseCases.getSessionUseCase().getPrivateKey(accountAlias);
            RSAPublicKey appPublicKey = (RSAPublicKey) accountUseCases.getSessionUseCase().getPublicKey(accountAlias);
            AccountPairKey accountPairKeyClient = KeyPairUtils.createAccountPairKey(appPublicKey, privateKey);
            RSAPublicKey servicePublicKey = (RSAPublicKey) accountUseCases.getSessionUseCase().getServerPublicKey(accountAlias);
            // The server pair holds only a public key, while the client pair holds the app's
            // public and private keys. The encryptor receives both pairs.
            AccountPairKey accountPairKeyServer = KeyPairUtils.createAccountPairKey(servicePublicKey);
            FaceRequestEncryptor crypter = new FaceRequestEncryptor(encryptor, accountPairKeyServer, accountPairKeyClient);
            // The transaction metadata and the raw face bytes are encrypted together as one
            // DataMKS unit.
            DataMKS dataMKS = new DataMKS(transactionRequest, faceFile);
            return crypter.encodeFaceRequest(dataMKS);
        } catch (SDKException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return null;
        }
    }

    private TransactionRequest createTransactionRequest(String transactionId) {
        final TransactionRequest transaction = new TransactionRequest();
        // The device fingerprint identifies this app instance to the server.
        transaction.setAppInstanceID(deviceRecognition.getDeviceFingerprint());
        transaction.setTransactionId(transactionId);
        transaction.setAuthenticationFactor("19");
        // This empty list is a placeholder; getUploadUserFace overwrites it with the caller's
        // additionalInfos.
        transaction.setAdditionalInfo(new ArrayList<>());
        return transaction;
    }

    private List<File> createFileList(byte[] faceFile) {
        final ArrayList<File> files = new ArrayList<>();
        // The provider decides how the bytes become a File and adds it to the new list.
        faceIdFilesProvider.addFileToList(files, faceFile);
        return files;
    }

    @Override
    public UploadUserFace getUploadUserFace(AccountUseCases accountUseCases, String accountAlias, List additionalInfos, String transactionId, byte[] faceFile, String serverUrl) {
        // A null accountUseCases skips all work and falls through to EMPTY.
        if (accountUseCases != null) {
            final TransactionRequest transactionRequest = createTransactionRequest(transactionId);
            // This overrides the empty default, so a null additionalInfos argument leaves the
            // field null.
            transactionRequest.setAdditionalInfo(additionalInfos);
            FacesBusinessRequest facesBusinessRequest = createFacesBusinessRequest(accountUseCases, accountAlias, faceFile, transactionRequest);
            if (facesBusinessRequest != null) {
                final String bodyFacesEncrypted = GsonUtil.toJson(facesBusinessRequest);
                // The uploaded file holds the encrypted face bytes from the business request, not
                // the raw faceFile passed in.
                final List<File> filesList = createFileList(facesBusinessRequest.getFaceEncrypted());
                return createUploadUserFace(serverUrl, filesList, bodyFacesEncrypted);
            }
        }
        // Reached when accountUseCases is null or encryption failed; callers detect it with
        // isEmpty().
        return UploadUserFace.EMPTY;
    }
}
