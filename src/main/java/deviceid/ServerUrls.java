package deviceid;

import device.DebugLogger;
import device.StackUtils;

public class ServerUrls {
    /**
     * Ends with '/', as does every value setDomain assigns, because the endpoint paths are
     * appended without a leading slash.
     */
    private static String baseUrl = "https://api.example/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getDeviceIdUrl() {
        return rootUrl() + "dsbserver/rest/v1/sdkconfiguration/deviceid";
    }

    public static String getUpdateCertificatesUrl() {
        return rootUrl() + "dsbserver/rest/v3/mob/updateCertificates";
    }

    public static String getCaPinsUrl() {
        // The %s placeholder makes this a String.format template rather than a finished URL;
        // getRiskRulesUrl returns the same kind of template.
        return rootUrl() + "dsbserver/rest/v3/mob/cert/ca/%s/pins";
    }

    public static void resetBaseUrl() {
        baseUrl = "https://api.example/";
    }

    public static String getLicenseUrl() {
        return rootUrl() + "dsbserver/rest/v1/sdkconfiguration/license/";
    }

    public static String getUpdateUrl() {
        return rootUrl() + "dsbserver/update";
    }

    private static String rootUrl() {
        return baseUrl;
    }

    public static String getEventReportUrl() {
        return rootUrl() + "dsbserver/v3/event/report";
    }

    public static String getCertificatesUrl() {
        return rootUrl() + "poodle/v1/certificates";
    }

    public static void setDomain(String domain) {
        DebugLogger.getInstance().log("ConfURL", "DSB", "COMMON", StackUtils.getCallerMethodName(2), "set domain: " + domain, true);
        baseUrl = "https://" + domain + "/";
    }

    public static String getRiskRulesUrl() {
        return rootUrl() + "dsbserver/rest/v3/mob/risk/%s/Android/rules";
    }

    public static String getUpdateCheckUrl() {
        return rootUrl() + "dsbserver/update";
    }

    public static String getMobileEventReportUrl() {
        return rootUrl() + "mobile/v1/event/report";
    }
}
