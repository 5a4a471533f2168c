/*
 * Fluent builder that collects URL, timeout, method, redirect flag and headers, then build opens
 * and configures an HttpURLConnection from them. Defaults are POST, a 7000 ms connect and read
 * timeout, no redirects and no headers. build stores the connection it returns, so
 * getHttpURLConnection gives null until build is called.
 */
package com.selrelix.selrelix_sdk.network.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class HttpConnectionBuilder {

    public URL url;
    public int timeOut = HttpConnectionConstant.TIMEOUT;
    public String requestMethod = HttpRequestMethodEnum.POST.toString();
    public Boolean followRedirects = false;
    public List<HttpHeader> headers;
    public HttpURLConnection connection;

    public HttpConnectionBuilder(URL url){
        this.url = url;
        this.headers = new ArrayList<>();
    }

    public HttpConnectionBuilder addHeader(String key,String value){
        this.headers.add(new HttpHeader(key,value));
        return this;
    }

    /**
     * Replaces the header list rather than appending; later single-header calls add into the
     * caller's list, and a null list makes build throw.
     */
    public HttpConnectionBuilder addHeader(List<HttpHeader> listHeaders){
        this.headers = listHeaders;
        return this;
    }

    public HttpURLConnection build() throws IOException{
        this.connection = HttpConnectionTool.isHttps(this.url)
                ? (HttpsURLConnection) this.url.openConnection() : (HttpURLConnection) this.url.openConnection();

        connection.setConnectTimeout(this.timeOut);
        connection.setReadTimeout(this.timeOut);
        connection.setInstanceFollowRedirects(this.followRedirects);
        connection.setRequestMethod(this.requestMethod);

        // setRequestProperty replaces an earlier value for the same key, so for duplicate header
        // names the last one added wins.
        for(HttpHeader header:headers)
            connection.setRequestProperty(header.getKey(),header.getValue());

        return connection;
    }

    public HttpURLConnection getHttpURLConnection() {
        return this.connection;
    }

    public HttpConnectionBuilder setFollowRedirects(Boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public HttpConnectionBuilder setRequestMethod(HttpRequestMethodEnum requestMethod) {
        this.requestMethod = requestMethod.toString();
        return this;
    }

    public HttpConnectionBuilder setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }
}
