package com.selrelix.selrelix_sdk.data.utils;

import java.net.URL;

public class URLUtils {

    private URLUtils() {
    }

    /**
     * The scheme and authority of the URL, e.g. "https://host:8443" for
     * "https://host:8443/path?query"; paths are appended to it.
     */
    public static String getBaseURL(URL url) {
        return url.getProtocol() + "://" + url.getAuthority();
    }
}
