/*
 * Contract for parsing an HTTP response body into a type and judging it valid.
 */
package app.registration;

import com.selrelix.selrelix_sdk.network.connection.HttpResponse;

public interface ResponseHandler {
    <T> T getDataHttpRespose(HttpResponse response, Class<T> responseClazz);

    boolean isValidResponse(HttpResponse response);
}
