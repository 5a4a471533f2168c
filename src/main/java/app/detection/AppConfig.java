/*
 * Holds fixed build constants: a release build type, debugging switched off, the package name and
 * a version label.
 */
package app.detection;

public final class AppConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.selrelix.didm_auth";
    public static final String VERSION = "V9";
}
