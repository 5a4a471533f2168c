/*
 * Receives the face capture outcomes of FaceIDAuthAPI during enrollment and turns them into
 * controller calls. The activity supplies the transaction, persistence, controller and account use
 * cases through the constructor. A successful capture is serialized to UTF-8 JSON and posted
 * together with an account rebuilt from persisted client data. Each of the four callbacks ends by
 * calling view.close, so the activity finishes after any outcome.
 */
package com.selrelix.didm_auth.face_auth.registration.listener;

import android.content.Context;
import android.os.Build;

import api.constants.CommonConstants;

import network.protection.AccountUseCases;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.face_auth.model.FaceMatchingResponse;
import com.selrelix.didm_auth.face_auth.model.GeneralFaceResponse;
import com.selrelix.didm_auth.face_auth.registration.FaceRegistrationContract;
import com.selrelix.didm_selfid_sdk.authenticator.FaceIDAuthAPI;
import com.selrelix.didm_selfid_sdk.authenticator.model.FaceIDAuthError;
import com.selrelix.didm_selfid_sdk.authenticator.model.FaceStructure;
import com.selrelix.didm_selfid_sdk.authenticator.model.FaceTemplate;
import com.selrelix.didm_selfid_sdk.liveness.model.Gesture;
import com.selrelix.didm_selfid_sdk.liveness.model.LivenessConfigProperties;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class FaceIDAuthAPIListener extends FaceIDAuthAPI {

    private final FaceRegistrationContract.View view;
    private final TransactionInfo transactionInfo;
    private final Persistence persistence;
    private final FaceAuthenticationController faceAuthenticationController;
    private final AccountUseCases accountController;

    public FaceIDAuthAPIListener(Context context, LivenessConfigProperties configFaceAuth, FaceRegistrationContract.View view,
                                 TransactionInfo transactionInfo, Persistence persistence,
                                 FaceAuthenticationController faceAuthenticationController,
                                 AccountUseCases accountController) {
        super(context, configFaceAuth);
        this.view = view;
        this.transactionInfo = transactionInfo;
        this.persistence = persistence;
        this.faceAuthenticationController = faceAuthenticationController;
        this.accountController = accountController;
    }

    @Override
    public void onError(FaceIDAuthError error) {
        // Only permission denial and face-not-found reach the controller, as a GeneralFaceResponse
        // carrying this transaction. Every other error type just closes the view.
        switch (error.getErrorType()) {
            case PERMISSION_DENY:
            case FACE_NOT_FOUND:
                FaceMatchingResponse matchingResponse = new GeneralFaceResponse();
                matchingResponse.setTransactionInfo(transactionInfo);
                faceAuthenticationController.onFaceNotFoundListener(matchingResponse);
                break;
            default:
                break;
        }

        this.view.close();
    }

    @Override
    public void onExit() {
        this.view.close();
    }

    @Override
    public void onSuccess(FaceStructure faceStructure) {
        // Requires at least one template. Only the first one is marked.
        FaceTemplate faceTemplate = faceStructure.getFaceTemplates().get(0);
        faceTemplate.setMock("NEUTRAL");
        // The whole structure is serialized, not only the marked template.
        String data = GsonUtil.toJson(faceStructure);

        byte[] faceTemplateBytes;
        // StandardCharsets needs API 19. Older versions look the charset up by name, and an
        // UnsupportedEncodingException leaves an empty byte array and logs a warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            faceTemplateBytes = data.getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                faceTemplateBytes = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                faceTemplateBytes = new byte[0];
                LogUtils.logWarningWithPriority(this.getClass().getSimpleName(), "UnsupportedEncodingException", e.getMessage(), LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
            }
        }

        Account account = buildAccount();
        // Without account use cases nothing is posted. A warning is logged and the view still
        // closes.
        if (accountController != null) {
            faceAuthenticationController.postUserFace(accountController, account,
                    transactionInfo.getTransactionID(), faceTemplateBytes, transactionInfo.getUrlToResponse());
        } else {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(),
                    CommonConstants.accountContainerExceptionName,
                    CommonConstants.invalidAccountMessage, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        this.view.close();
    }

    @Override
    public void onTimeout(Gesture gesture) {
        this.view.close();
    }

    private Account buildAccount() {
        // Reads the values parseTransactionInfo stored, falling back to a null name and a 0 date
        // when they are missing.
        String organizationName = persistence.get("push_transaction_client_name", null);
        long registrationDate = persistence.get("push_transaction_client_registration_date", 0L);
        Account account = new Account();
        account.setOrganizationName(organizationName);
        account.setRegistrationDate(registrationDate);
        return account;
    }

}
