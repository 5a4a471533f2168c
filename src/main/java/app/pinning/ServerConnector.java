/*
 * Entry point for building requests to the server endpoints supplied by ServerUrls. Most GET
 * requests go through openConnection, which turns a null connection from
 * UrlConnectionBuilder.connect() into ConnectionToDSBServerCannotBeEstablished. Versioned
 * endpoints also carry a version query parameter and the device's machine ID, which is looked up
 * once and then cached. updatePins sends pin updates to PinUpdateRequester or to the shared
 * SecureConnector, depending on the base URL's scheme. Except for updatePins, each method returns
 * the connection, and the caller reads the response and disconnects.
 */
package app.pinning;

import deviceid.DeviceIdProvider;
import deviceid.ServerUrls;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.http.connect.UrlConnectionBuilder;
import device.DebugLogger;
import device.StackUtils;

import net.teldalix.dsb.application.entities.DeviceInformation;
import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import net.teldalix.dsb.application.exceptions.DSBServerAuthenticationFailed;
import net.teldalix.dsb.application.exceptions.MalformedURL;

public class ServerConnector {

    private Object logTag = this;
    private Context context;
    /**
     * The machine ID is fetched lazily by getMachineId and reused for the life of this instance.
     */
    private String machineId;

    private SecureConnector pinSender;
    private PinUpdateRequester pinUpdater;

    public ServerConnector(Context context) {
        this.context = context;
        // SecureConnector is a singleton, so it keeps the Context from the first ServerConnector
        // ever created, not this one.
        pinSender = SecureConnector.getInstance(context);
        pinUpdater = new PinUpdateRequester(context);
    }

    private boolean isHttpUrl() {
        return ServerUrls.getBaseUrl().startsWith("http://");
    }

    private String getMachineId() {
        // If getDeviceId returns null, nothing is cached and the lookup runs again on the next
        // call.
        if (machineId == null) {
            machineId = DeviceIdProvider.getInstance(context).getDeviceId();
        }
        return machineId;
    }

    private HttpURLConnection openConnection(URL url) throws ConnectionToDSBServerCannotBeEstablished, DSBServerAuthenticationFailed {
        // Every connection opened here is a GET that accepts JSON. A null result from connect()
        // becomes an exception, so callers never receive null.
        HttpURLConnection conn = new UrlConnectionBuilder(url, context).setAccept("application/json").setMethod("GET").connect();
        if (conn == null) {
            DebugLogger.getInstance().log(logTag,"DSB", "COMMON", StackUtils.getCallerMethodName(2),"DSB Server error: ", true);
            throw new ConnectionToDSBServerCannotBeEstablished("DSB Server error: ");
        }
        return conn;
    }

    public HttpURLConnection openLicensingConnection(String license) throws ConnectionToDSBServerCannotBeEstablished, MalformedURLException {
        // The license is concatenated without encoding, so a '?' or '/' in it changes the URL's
        // structure. The SDK version tag is always sent as the v parameter.
        URL url = new URL(ServerUrls.getLicenseUrl() + license + "?v=" +  "DSB_SDK_V7.1.3");
        HttpURLConnection urlConn = new UrlConnectionBuilder(url, context).setAccept("application/json").setContentType("application/json").setMethod("GET").build();

        if (urlConn == null) {
            DebugLogger.getInstance().log(logTag,"DSB", "LICENSING", StackUtils.getCallerMethodName(2),"DSB Server error: ",true);
            throw new ConnectionToDSBServerCannotBeEstablished("DSB Server error: ");
        }
        // Request properties can only be set before the connection is connected, so this header is
        // added right after build() and the null check.
        urlConn.setRequestProperty("Accept-Encoding", "gzip");

        return urlConn;
    }

    public String updatePins(String data) throws ConnectionToDSBServerCannotBeEstablished, DSBServerAuthenticationFailed, MalformedURL {
        // The dispatch depends only on isHttpUrl, and both branches return the server body or ""
        // under the same contract.
        if (isHttpUrl()) {
            return pinUpdater.postPinsUpdate(data);
        } else {
            return pinSender.sendPinsUpdate(data);
        }
    }

    public HttpURLConnection openVersionedConnection(String path) throws ConnectionToDSBServerCannotBeEstablished, DSBServerAuthenticationFailed, MalformedURLException {

        // getRiskRulesUrl is used as a format template with path put in at %s. The Uri builder
        // then encodes and appends the query, which gives something like
        // base/rules?version=7.1.3&machineID=<id>.
        String url = String.format(ServerUrls.getRiskRulesUrl(), path);

        Uri riskRulesUri = Uri.parse(url).buildUpon()
                .appendQueryParameter("version", "7.1.3")
                .appendQueryParameter("machineID", getMachineId())
                .build();

        return openConnection(new URL(riskRulesUri.toString()));
    }

    public HttpURLConnection openApiConnection(String stringId) throws ConnectionToDSBServerCannotBeEstablished, DSBServerAuthenticationFailed, MalformedURLException {
        // This follows the same pattern as openVersionedConnection: stringId is put into the
        // CA-pins template, then version and machineID are appended as encoded query parameters.
        String url = String.format(ServerUrls.getCaPinsUrl(), stringId);

        Uri ulrCAPins = Uri.parse(url).buildUpon()
                .appendQueryParameter("version", "7.1.3")
                .appendQueryParameter("machineID", getMachineId())
                .build();

        return openConnection(new URL(ulrCAPins.toString()));
    }

    public HttpURLConnection openPathConnection(String path, String module) throws MalformedURLException, ConnectionToDSBServerCannotBeEstablished, DSBServerAuthenticationFailed {

        // appendPath encodes each segment, so a '/' inside module or path becomes %2F instead of
        // adding a level. Module "m" and path "p" give base/m/p/Android/7.1.3.
        Uri uriPath = Uri.parse(ServerUrls.getCertificatesUrl()).buildUpon()
                .appendPath(module)
                .appendPath(path)
                .appendPath("Android")
                .appendPath("7.1.3")
                .build();

        return openConnection(new URL(uriPath.toString()));
    }

    public HttpURLConnection openApiKeyConnection(String apiKey, String protocol, String stringId) throws ConnectionToDSBServerCannotBeEstablished, DSBServerAuthenticationFailed, MalformedURLException {
        // stringId is used as the whole base URL, not as a format argument. protocol becomes the
        // version parameter, and the API key is sent in the query string.
        String url = stringId;

        Uri uriPath = Uri.parse(url).buildUpon()
                .appendQueryParameter("version", protocol)
                .appendQueryParameter("client", "api")
                .appendQueryParameter("apikey", apiKey)
                .build();

        return openConnection(new URL(uriPath.toString()));
    }

    public HttpURLConnection registerDevice(DeviceInformation deviceInfo) throws IOException, ConnectionToDSBServerCannotBeEstablished {
        URL url = new URL(ServerUrls.getDeviceIdUrl());
        HttpURLConnection urlConnection = new UrlConnectionBuilder(url, context).setMethod("POST").setContentType("application/json").setAccept("application/json").build();
        if (urlConnection == null) {
            DebugLogger.getInstance().log(logTag,"DSB", "DEVICE_ID", StackUtils.getCallerMethodName(2),"DSB Server error: ",true);
            throw new ConnectionToDSBServerCannotBeEstablished("DSB Server error: ");
        }
        // setDoOutput must be set before getOutputStream, and getOutputStream is what opens the
        // connection for the POST body.
        urlConnection.setDoOutput(true);
        OutputStream outStream = urlConnection.getOutputStream();
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outStream, "UTF-8");

        Gson gson = new Gson();
        // Gson serializes deviceInfo's fields into the JSON body written as UTF-8.
        outputStreamWriter.write(gson.toJson(deviceInfo));
        outputStreamWriter.flush();
        outputStreamWriter.close();
        // The connection is returned still open. The caller reads the status and body and must
        // disconnect it.
        return urlConnection;
    }
}
