package app.pinning;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import app.http.connect.UrlConnectionBuilder;
import device.DebugLogger;
import device.StackUtils;

import deviceid.ServerUrls;

import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import net.teldalix.dsb.application.exceptions.DSBServerAuthenticationFailed;
import net.teldalix.dsb.application.exceptions.MalformedURL;

public class SecureConnector {
    private Context context;
    /**
     * Only the Context from the first getInstance call is kept, and later calls with a different
     * Context get that same instance.
     */
    private static SecureConnector instance;

    private Object logTag = this;

    private SecureConnector(Context context) {
        this.context = context;

    }

    /**
     * The method is synchronized so that two threads making the first call at once cannot create
     * two instances.
     */
    public static synchronized SecureConnector getInstance(Context context) {
        if (null == instance)
            instance = new SecureConnector(context);
        return instance;
    }

    public String sendPinsUpdate(String data) throws ConnectionToDSBServerCannotBeEstablished, DSBServerAuthenticationFailed, MalformedURL {

        HttpsURLConnection con = null;
        StringBuilder sb = new StringBuilder();

        // This copy of the URL is only used for the log message, and the request URL is read from
        // ServerUrls again just below.
        String url = ServerUrls.getUpdateCertificatesUrl();
        try {
            URL updateUrl = new URL(ServerUrls.getUpdateCertificatesUrl());

            con = (HttpsURLConnection) new UrlConnectionBuilder(updateUrl, context).setContentType("application/json").connect();

            // setDoOutput must be set before getOutputStream; otherwise writing the request body
            // fails.
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");

            DebugLogger.getInstance().log(logTag, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2),
                    "Request pins update:" + url + " data:" + data, true);


            //Send data
            OutputStream outStream = con.getOutputStream();

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outStream, "UTF-8");
            outputStreamWriter.write(data);

            outputStreamWriter.flush();
            // Closing the writer before getResponseCode makes sure the whole JSON body is sent
            // before the status is read.
            outputStreamWriter.close();

            int responseCode = con.getResponseCode();

            //server responded with "OK" result
            if (responseCode == HttpURLConnection.HTTP_OK) {

                // The reply is decoded with the platform default charset, because no charset is
                // passed to InputStreamReader.
                BufferedInputStream bufferedInput = new BufferedInputStream(con.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInput));

                String line;
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                        sb.append("\n");
                    }
                } finally {
                    // The reader is closed in finally, so the input stream is released even when
                    // reading fails partway.
                    bufferedReader.close();
                }
                DebugLogger.getInstance().log(logTag, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Server result pin update:" + sb, true);
                return sb.toString();

            } else {
                DebugLogger.getInstance().log(logTag, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Server fail reponse:" + responseCode, true);
                return "";
            }
        } catch (SSLHandshakeException ssl) {
            //TLS handshake with the server failed
            DebugLogger.getInstance().log(logTag, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "DSB Server error:" + ssl.getMessage(), true);
            // SSLHandshakeException is a subclass of IOException, so it must be caught before the
            // generic handler. Here a handshake failure returns "" the same way a non-200 status
            // does, instead of raising ConnectionToDSBServerCannotBeEstablished.
            return "";
        } catch (MalformedURLException e) {
            DebugLogger.getInstance().log(logTag, "DSB", "COMMON", StackUtils.getCallerMethodName(1), e.getMessage(), true);
            throw new MalformedURL(e.getMessage());
        } catch (IOException e) {
            DebugLogger.getInstance().log(logTag, "DSB", "COMMON", StackUtils.getCallerMethodName(1), e.getMessage(), true);
            throw new ConnectionToDSBServerCannotBeEstablished(e.getMessage());
        } finally {
            // The connection is disconnected after every return and exception path above.
            if (con != null)
                con.disconnect();
        }

    }

}
