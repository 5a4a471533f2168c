/*
 * One request header name and value; HttpConnectionBuilder applies each through setRequestProperty
 * when building a connection.
 */
package com.selrelix.selrelix_sdk.network.connection;

public class HttpHeader {

    public String key;
    public String value;

    public HttpHeader(String key,String value){
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
