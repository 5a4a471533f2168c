/*
 * Declares posting a string body with optional headers to a URL, returning an HttpResponse.
 */
package com.selrelix.didm_auth.common.connection;

import com.selrelix.selrelix_sdk.network.connection.HttpResponse;

import java.util.HashMap;

public interface HttpPostClient {

    HttpResponse postRequest(String url, String body, HashMap<String, String> headers);

}
