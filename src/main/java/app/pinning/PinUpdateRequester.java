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

import app.http.connect.UrlConnectionBuilder;
import device.DebugLogger;
import device.StackUtils;

import deviceid.ServerUrls;

import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import net.teldalix.dsb.application.exceptions.MalformedURL;

class PinUpdateRequester {

    /**
     * The instance itself is passed to DebugLogger as the tag for every log line from this class.
     */
    private Object logTag = this;
    private Context context;


    protected PinUpdateRequester(Context context) {
        this.context = context;
    }


    /**
     * The returned body has each line ending in "\n", so a reply of lines "a" and "b" returns
     * "a\nb\n". An empty 200 body also returns "", so callers cannot tell it apart from a failure.
     */
    protected String postPinsUpdate(String pins) throws MalformedURL, ConnectionToDSBServerCannotBeEstablished {

        StringBuilder sb = new StringBuilder();
        HttpURLConnection urlConnection = null;

        try {

            // The URL is read from ServerUrls on each call, so a changed server URL applies to the
            // next request.
            URL url = new URL(ServerUrls.getUpdateCertificatesUrl());
            //UrlConnection part
            urlConnection = new UrlConnectionBuilder(url, context).setContentType("application/json").build();

            // build() can return null. In that case nothing is sent, and the method logs and
            // returns "" instead of throwing.
            if (urlConnection != null) {
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");

                DebugLogger.getInstance().log(logTag, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2),
                        "Request pins update:" + ServerUrls.getUpdateCertificatesUrl() + " data:" + pins, true);

                // The writer is closed before getResponseCode, so the whole body is sent before
                // the status is read. getResponseCode is what makes the request go out and waits
                // for the reply.
                OutputStream outStream = urlConnection.getOutputStream();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outStream, "UTF-8");
                outputStreamWriter.write(pins);
                outputStreamWriter.flush();
                outputStreamWriter.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedInputStream bufferedInput = new BufferedInputStream(urlConnection.getInputStream());

                    // No charset is given here, so the reply is decoded with the platform default,
                    // while the request was written as UTF-8.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInput));

                    try {
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line);
                            sb.append("\n");
                        }
                    } finally {
                        // Closing the reader also closes the connection's input stream, even if
                        // readLine throws partway through.
                        bufferedReader.close();
                    }
                    DebugLogger.getInstance().log(logTag, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Server result pin update:" + sb, true);
                    return sb.toString();

                } else {
                    DebugLogger.getInstance().log(logTag, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Server fail reponse:" + responseCode, true);
                    return "";
                }
            } else {
                DebugLogger.getInstance().log(logTag, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "DSB Server error: DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port." , true);
                return "";
            }
        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so this handler has to stay
            // ahead of the IOException one, or the MalformedURL mapping is never reached.
            DebugLogger.getInstance().log(logTag, "DSB", "COMMON", StackUtils.getCallerMethodName(1), e.getMessage(), true);
            throw new MalformedURL(e.getMessage());
        } catch (IOException e) {
            DebugLogger.getInstance().log(logTag, "DSB", "COMMON", StackUtils.getCallerMethodName(1), e.getMessage(), true);
            throw new ConnectionToDSBServerCannotBeEstablished(e.getMessage());
        } finally {
            // This runs after the returns and throws above as well, so every opened connection is
            // released.
            if (urlConnection != null)
                urlConnection.disconnect();
        }

    }

}
