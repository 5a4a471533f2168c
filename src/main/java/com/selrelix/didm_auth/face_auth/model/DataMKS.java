package com.selrelix.didm_auth.face_auth.model;

import android.util.Base64;

import com.selrelix.didm_auth.firebase_service.payload.TransactionRequest;

/**
 * What a face upload encrypts: the transaction answer and the captured face (Base64).
 */
public class DataMKS {

    private final TransactionRequest transactionRequest;
    private final String face;

    public DataMKS(TransactionRequest transactionRequest, byte[] face) {
        this.transactionRequest = transactionRequest;
        this.face = face == null ? null : Base64.encodeToString(face, Base64.NO_WRAP);
    }
}
