/*
 * Network contract: send a request signed with an account's keys, and parse a response body into a
 * given type.
 */
package com.selrelix.didm_auth.push_auth.connection;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;

public interface HttpConnectionApi {

    <T> T getDataHttpRespose(HttpResponse httpResponse, Class<T> classOfT);

    HttpResponse sendSignedRequest(String url, final Object request, String accountId) throws SDKException;
}
