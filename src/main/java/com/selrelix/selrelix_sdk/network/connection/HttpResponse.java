/*
 * Holds a request's status code and raw body bytes; GenericConnection fills both through the
 * setters, while message stays null unless setMessage is called. With the no-argument constructor
 * the code starts at 0 and data at null.
 */
package com.selrelix.selrelix_sdk.network.connection;

public class HttpResponse {

    public int httpCode;
    public String message;
    public byte[] data;

    public HttpResponse(){}

    public HttpResponse(int httpCode,byte[] data){
        this.httpCode = httpCode;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getMessage() {
        return message;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
