/*
 * Uploads face data as a multipart/form-data POST. postFaceRequest builds the connection with the
 * request's headers, wraps executeRequest in a Callable and hands it to GenericConnection.post.
 * executeRequest sets the connection to POST, writes the body, then reads the status and the
 * response bytes. The body holds one file part per File from getFaceData, all under the same field
 * name, then a JSON_MESSAGE text field, then the closing boundary. The part writers use the
 * outputStream and writer fields that writeMultipartBody sets, so they only work when called from
 * there, and two concurrent uploads on one instance would overwrite each other's streams.
 */
package com.selrelix.didm_auth.common.connection;

import com.selrelix.selrelix_sdk.network.connection.GenericConnection;
import com.selrelix.selrelix_sdk.network.connection.HttpConnectionBuilder;
import com.selrelix.selrelix_sdk.network.connection.HttpConnectionTool;
import com.selrelix.selrelix_sdk.network.connection.HttpRequestMethodEnum;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.registration.model.RegistrationServerResponse;
import com.selrelix.didm_auth.face_auth.model.FaceRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class MultipartHttpClient extends BaseHttpClient implements FaceHttpClient2 {

    private static final String JSON_FIELD_NAME = "JSON_MESSAGE";
    private static final String FORM_DATA_TYPE = "form-data";
    private static final String NAME_PARAM = "name";
    /**
     * Every part opens with "--" plus this value and the body ends with "--" plus this value plus
     * "--". The server splits parts on it, so it must equal the boundary given in the request's
     * Content-Type header.
     */
    private static final String BOUNDARY =
            "XF97mO7gxNYVhG_dyRxsa3FPaBEoJ9djWEuC9";
    private static final String OCTET_STREAM_TYPE =
            "application/octet-stream";
    private static final String CRLF = "\r\n";
    private static final String FILENAME_PARAM = "filename";
    private static final String CONTENT_DISPOSITION_HEADER = "Content-Disposition";
    private static final String BOUNDARY_PREFIX = "--";

    /**
     * Shared across the write helpers for one upload, and replaced on each call to
     * writeMultipartBody.
     */
    private OutputStream outputStream;
    private PrintWriter writer;

    private void writeMultipartBody(FaceRequest faceRequest, HttpURLConnection con)
            throws IOException {
        outputStream = con.getOutputStream();
        // PrintWriter auto-flush only acts on println, printf and format, so the append calls here
        // depend on the explicit flush() calls.
        writer = new PrintWriter(new OutputStreamWriter(outputStream,
                StandardCharsets.UTF_8), true);
        try {
            for (File file : faceRequest.getFaceData()) {
                writeFilePart(faceRequest.getFileName(), file);
            }
            writeFormField(JSON_FIELD_NAME, faceRequest.getBodyRequest());
            // The closing delimiter is "--BOUNDARY--" followed by CRLF, with no part after it.
            writer.append(BOUNDARY_PREFIX).append(BOUNDARY).append(
                    "--").append(CRLF);
            writer.flush();
        } finally {
            // Closing the writer also closes the connection's output stream, which ends the body
            // before the response is read.
            writer.close();
        }
    }

    private void writeFormField(String name, String value) {
        // Example layout for the JSON field: "--BOUNDARY", CRLF, Content-Disposition: form-data;
        // name="JSON_MESSAGE", a blank line, the JSON text, CRLF.
        writer.append(BOUNDARY_PREFIX + BOUNDARY).append(CRLF);
        writer.append("Content-Disposition: form-data; name=\"").append(
                name).append("\"").append(CRLF).append(CRLF);
        // Write value
        writer.append(value).append(CRLF);
        writer.flush();
    }

    private HttpResponse executeRequest(HttpURLConnection con,
            FaceRequest faceRequest) throws Exception {
        con.setRequestMethod(HttpRequestMethodEnum.POST.toString());
        // setDoOutput(true) must be set before getOutputStream is called inside
        // writeMultipartBody.
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setUseCaches(false);
        // The body has to be written before getResponseCode, because reading the response sends
        // the request and no output can be written after that.
        writeMultipartBody(faceRequest, con);
        final HttpResponse httpResponse = new HttpResponse();
        httpResponse.setHttpCode(con.getResponseCode());
        // HttpURLConnection.getInputStream throws for status codes of 400 and above, so those
        // cases end in an exception rather than a returned status, and postFaceRequest's catch
        // blocks build the response.
        httpResponse.setData(HttpConnectionTool.getBytesResponse(con.getInputStream()));
        con.disconnect();
        return httpResponse;
    }

    private Callable<HttpResponse> createRequestTask(FaceRequest faceRequest,
            HttpURLConnection con) {
        // The lambda only captures the arguments; nothing is sent until GenericConnection runs it.
        return () -> executeRequest(con, faceRequest);
    }

    private void writeFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        // Example part header for field "face" and file a.jpg: Content-Disposition: form-data;
        // name="face"; filename="a.jpg", then Content-Type: application/octet-stream, then a blank
        // line.
        writer.append(BOUNDARY_PREFIX + BOUNDARY).append(CRLF);
        writer.append(CONTENT_DISPOSITION_HEADER).append(": ").append(FORM_DATA_TYPE)
                .append("; ").append(NAME_PARAM).append("=\"").append(
                fieldName).append("\"; ").append(FILENAME_PARAM).append("=\"").append(
                fileName).append("\"").append(CRLF).append("Content-Type: ").append(
                OCTET_STREAM_TYPE).append(CRLF);
        writer.append(CRLF);
        // The writer is flushed before raw bytes go to outputStream, so the header text reaches
        // the stream ahead of the file content.
        writer.flush();
        try (FileInputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // File bytes bypass the writer and are copied in 4096-byte chunks; read returns -1
                // at end of file.
                outputStream.write(buffer, 0, bytesRead);
            }
            // outputStream is flushed before the trailing CRLF goes through the writer, which
            // keeps the two streams in order.
            outputStream.flush();
            writer.append(CRLF);
            writer.flush();
        }
    }

    /**
     * Sends the face request through the HTTP POST method
     *
     * @param faceRequest face request
     * @return the http response
     */
    @Override
    public HttpResponse postFaceRequest(FaceRequest faceRequest) {
        HttpURLConnection httpConnection = null;
        HttpResponse response;
        try {
            URL connectionUrl = new URL(faceRequest.getUrl());
            HttpConnectionBuilder builder = new HttpConnectionBuilder(connectionUrl);
            if (faceRequest.getHeaders() != null) {
                for (Map.Entry<String, String> entry : faceRequest.getHeaders().entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            GenericConnection callable = new GenericConnection();
            httpConnection = builder.build();
            // Failures inside executeRequest surface here through GenericConnection.post and land
            // in the catch blocks below.
            response = callable.post(createRequestTask(faceRequest, httpConnection));
        } catch (ExecutionException | InterruptedException e) {
            // Uses the same mapping as BaseHttpClient: the service error code, overwritten by the
            // real HTTP status when the connection can still report it.
            if (e instanceof ExecutionException) {
                response = createErrorResponse(Integer.parseInt(RegistrationServerResponse.SERVICE_ERROR.getValue()),
                        e.getMessage());
                logWarning("ExecutionException registerDevice", e.getMessage());
                // get HTTP Code response.
                if (httpConnection != null) {
                    try {
                        response.setHttpCode(httpConnection.getResponseCode());
                    } catch (Exception responseCode) {
                        logWarning("getResponseCode Exception:", responseCode.getMessage());
                    }
                }
            } else {
                response = createErrorResponse(Integer.parseInt(RegistrationServerResponse.SERVICE_ERROR.getValue()),
                        e.getMessage());
                logWarning("InterruptedException registerDevice:", e.getMessage());
                Thread.currentThread().interrupt();
            }
        } catch (Exception e) {
            // Covers failures before the task runs, such as a malformed URL; these get the SDK
            // error code.
            response = createErrorResponse(Integer.parseInt(RegistrationServerResponse.SDK_ERROR.getValue()),
                    e.getMessage() + " " + e.getCause());
            logWarning("Exception registerDevice", e.getMessage());
        } finally {
            // Runs on every path, including after executeRequest has already disconnected on
            // success.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return response;
    }

}
