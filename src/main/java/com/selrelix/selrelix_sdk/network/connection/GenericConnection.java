/*
 * Runs HTTP requests on a pool thread while the caller blocks for the result. get and post wrap a
 * prepared connection in a Callable that sets the method, sends any body and reads status and body
 * bytes. executeRequest submits that Callable to the UrlThreadPool singleton's executor and waits
 * on its Future.
 */
package com.selrelix.selrelix_sdk.network.connection;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import app.ralmevex.UrlThreadPool;

public class GenericConnection implements Connection{

    /**
     * Failures inside the task, such as an IOException, surface as ExecutionException from
     * future.get; an interrupt while waiting gives InterruptedException.
     */
    public final HttpResponse executeRequest(Callable<HttpResponse> request) throws ExecutionException, InterruptedException{
        final UrlThreadPool urlThreadPool = UrlThreadPool.getInstance();
        if (urlThreadPool.executor != null) {
            urlThreadPool.createExecutor();
        }
        final ExecutorService executor = urlThreadPool.executor;
        Future<HttpResponse> future = executor
                .submit(request);

        // shutdown rejects new submissions but lets the task already submitted run to completion,
        // so future.get below still returns.
        executor.shutdown();

        return future.get();
    }

    @Override
    public HttpResponse get(HttpURLConnection httpURLConnection) throws ExecutionException, InterruptedException {
        return executeRequest(createGetRequest(httpURLConnection));
    }

    @Override
    public HttpResponse post(HttpURLConnection httpURLConnection,String body) throws ExecutionException, InterruptedException {
        return executeRequest(createPostRequest(httpURLConnection,body));
    }

    @Override
    public HttpResponse post(Callable<HttpResponse> httpPostRequest) throws ExecutionException, InterruptedException {
        return executeRequest(httpPostRequest);
    }

    public final Callable<HttpResponse> createGetRequest(HttpURLConnection connection){
        // Nothing touches the connection until the task runs on the pool thread.
        return () -> {
            connection.setRequestMethod(HttpRequestMethodEnum.GET.toString());
            connection.setUseCaches(false);

            HttpResponse response = new HttpResponse();
            // getResponseCode sends the request; for a 4xx or 5xx status getInputStream throws, so
            // the caller gets an ExecutionException instead of a response carrying that code.
            response.setHttpCode(connection.getResponseCode());
            response.setData(HttpConnectionTool.getBytesResponse(connection.getInputStream()));

            return response;
        };
    }

    public final Callable<HttpResponse> createPostRequest(HttpURLConnection connection,String body){
        return () -> {
            connection.setRequestMethod(HttpRequestMethodEnum.POST.toString());
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            if(body != null)
                HttpConnectionTool.setOutputStream(connection,body,HttpConnectionConstant.UTF_8);

            HttpResponse response = new HttpResponse();
            response.setHttpCode(connection.getResponseCode());
            response.setData(HttpConnectionTool.getBytesResponse(connection.getInputStream()));

            return response;
        };
    }

}
