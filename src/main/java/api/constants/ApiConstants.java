/*
 * Constants shared by the API layer: media type strings for request headers, header names, the
 * name of the encrypted preferences file and the SDK version label. Every member is a static
 * constant, and the private constructor keeps the class from being instantiated.
 */
package api.constants;

/**
 * Api constants.
 */
public class ApiConstants {

    /**
     * The vendor media types here are plain strings that go into the Accept and Content-Type
     * headers named below.
     */
    public static final String CONTENT_TYPE_V7_JSON = "application/vnd.detectid.v7.1+json; charset=UTF-8";
    public static final String CONTENT_TYPE_V8 = "application/vnd.detectid.v8";
    public static final String CONTENT_TYPE_V9 = "application/vnd.detectid.v9";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_V9_2 = "application/vnd.detectid.v9+2";

    /**
     * Name of the encrypted preferences.
     */
    public static final String PREFERENCES_ENCRYPTED = "preferences_encrypted";

    /**
     * Headers
     */
    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    public static final String CONTENT_TYPE_V9_JSON = "application/vnd.detectid.v9+json";
    /**
     * sdk version.
     */
    public static final String VERSION = "9.0.0";
    /**
     * Built once when the class initializes by prefixing "v" to VERSION, so "9.0.0" gives
     * "v9.0.0".
     */
    public static final String VERSION_LABEL = String.format("v%s", VERSION);
    public static final String PRODUCT_NAME = "DetectID";

    private ApiConstants(){}
}
