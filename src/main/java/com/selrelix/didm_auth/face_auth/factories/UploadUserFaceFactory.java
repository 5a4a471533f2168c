/*
 * Builds the UploadUserFace payload for one face transaction from account keys, transaction data,
 * face bytes and a server URL.
 */
package com.selrelix.didm_auth.face_auth.factories;

import network.protection.AccountUseCases;

import com.selrelix.didm_auth.face_auth.contracts.UploadUserFace;

import java.util.List;

public interface UploadUserFaceFactory {
    UploadUserFace getUploadUserFace(AccountUseCases accountUseCases, String accountAlias, List additionalInfos, String transaccionID, byte[] faceFile, String serverUrl);
}
