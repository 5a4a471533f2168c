/*
 * Sends one JSON request over HTTP or HTTPS to a full URL and returns the status code and the body
 * text together as a DataResponse. Each call opens its own connection, sets the headers, writes an
 * optional UTF-8 body, reads the reply line by line and then disconnects. No state is shared
 * between calls.
 */
package app.auth.client;

import android.text.TextUtils;
import android.util.Log;

import com.selrelix.selrelix_sdk.data.remote.legacy.api.DataResponse;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import renlevo.Holder;

public final class ConnectionManager {
    public final Holder config;

    public ConnectionManager(String server, Holder config) {
        this.config = config;
    }

    /**
     * resource must be an absolute URL; a malformed or unopenable one is logged and rethrown as an
     * IOException that wraps the cause.
     */
    public final DataResponse sendRequest(String resource, String body, HttpMethod method, String acceptLanguage) throws IOException {

        HttpURLConnection conn = null;
        int responseCode;
        String response = "";

        try {
            URL url;
            url = new URL(resource);
            // Both branches yield an HttpURLConnection; the cast only makes the HTTPS case
            // explicit, and everything below uses the common API.
            if (url.getProtocol().equals("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

        } catch (Exception e) {
            Log.e("ConnectionManager", "URL connection error:" + e.getMessage(), e);
            throw new IOException("URL connection error:" + e.getMessage(), e);
        }

        conn.setDoOutput(true);
        // name() is the enum constant's declared name, so POST sends "POST".
        conn.setRequestMethod(method.name());
        // Only the connect phase is bounded, at 7000 ms.
        conn.setConnectTimeout(7000);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("user-agent", "DetectID");
        if (!TextUtils.isEmpty(acceptLanguage)) {
            conn.setRequestProperty("Accept-Language", acceptLanguage);
        }

        // A null body sends nothing, while an empty string still opens and closes the output
        // stream.
        if (body != null) {
            OutputStream os = conn.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
            osw.write(body);
            osw.flush();
            osw.close();
        }

        // Sends the request if it has not gone yet and waits for the status line.
        responseCode = conn.getResponseCode();
        BufferedReader reader = null;
        // For statuses such as 404, getInputStream throws FileNotFoundException; that is
        // swallowed, so the body stays "" while the status code is still returned. Other
        // IOExceptions reach the caller after the finally block.
        try {
            InputStream in = new BufferedInputStream(conn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder result = new StringBuilder();
            String line = null;
            // Lines are rejoined with "\n", so "a\r\nb" becomes "a\nb\n", with a trailing newline.
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            response = result.toString();
        } catch (FileNotFoundException ignored) {

        } finally {
            if (reader != null) {
                reader.close();
            }
            // Runs on every path once a connection exists.
            conn.disconnect();
        }
        return new DataResponse(responseCode, response);
    }


}
