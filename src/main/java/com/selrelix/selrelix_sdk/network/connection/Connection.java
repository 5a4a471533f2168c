/*
 * Contract for sending a GET or POST over a prepared HttpURLConnection, or running a caller-built
 * request task, and returning an HttpResponse.
 */
package com.selrelix.selrelix_sdk.network.connection;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public interface Connection {

    HttpResponse get(HttpURLConnection httpURLConnection)throws ExecutionException, InterruptedException;
    HttpResponse post(HttpURLConnection httpURLConnection,String body)throws ExecutionException, InterruptedException;
    HttpResponse post(Callable<HttpResponse> request)throws ExecutionException, InterruptedException;

}
