/*
 * Stream and URL helpers for the connection code: reading a response body as text or bytes,
 * writing a request body in a given charset, and checking for the https scheme.
 */
package com.selrelix.selrelix_sdk.network.connection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.registration.payload.StreamUtils;

public class HttpConnectionTool {

    /**
     * Lines are joined without separators, so a body "a\nb" becomes "ab", and bytes are decoded
     * with the platform default charset; closing the buffered stream also closes the one passed
     * in.
     */
    public static String getStringResponse(InputStream inputStream) throws IOException{
        InputStream in = new BufferedInputStream(inputStream);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder result = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null)
                result.append(line);
        } finally {
            in.close();
        }

        String message = result.toString();

        return message;
    }

    /**
     * Returns the raw body bytes, line breaks and charset as sent; the stream is closed afterwards.
     */
    public static byte[] getBytesResponse(InputStream inputStream) throws IOException{
        try {
            return StreamUtils.readAllBytes(inputStream);
        } finally {
            inputStream.close();
        }
    }

    public static URL getURL(String hostname)throws MalformedURLException{
        return new URL(hostname);
    }

    public static boolean isHttps(URL url){
        // Case-insensitive, so a protocol of "HTTPS" also counts; any other scheme gives false.
        return url.getProtocol().equalsIgnoreCase(HttpConnectionConstant.HTTPS);
    }

    /**
     * An unknown enc name fails with UnsupportedEncodingException, an IOException; closing the
     * writer also closes the connection's output stream, so call this once per request.
     */
    public static void setOutputStream(HttpURLConnection connection,String param,String enc) throws IOException {
        final OutputStream outputStream = connection.getOutputStream();
        final OutputStreamWriter out = new OutputStreamWriter(outputStream,enc);
        try {
            out.write(param);
            out.flush();
        } finally {
            out.close();
        }
    }

}
