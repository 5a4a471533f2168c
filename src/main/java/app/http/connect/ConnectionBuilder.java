/*
 * Builder contract for creating an HttpURLConnection, with optional redirect following.
 */
package app.http.connect;

import java.net.HttpURLConnection;

public interface ConnectionBuilder {
    HttpURLConnection build();

    ConnectionBuilder setFollowRedirects(Boolean followRedirects);
}
