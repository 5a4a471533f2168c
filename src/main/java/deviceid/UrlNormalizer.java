/*
 * Canonicalizes URLs and expands them into host and path variants for lookups. normalizeUrl drops
 * the fragment and control whitespace and percent-encodes by fully decoding, then re-encoding. It
 * splits the URL with splitUrl, accepts only http, https and ftp, and canonicalizes the host,
 * numeric IPv4 forms included. It then drops a default port and resolves dot segments.
 * buildPathVariants fills the hostVariants and pathVariants fields, which getHostVariants and
 * getUrlVariants read, so those give results only after a successful buildPathVariants on the same
 * instance. An empty string is the failure value throughout.
 */
package deviceid;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlNormalizer {
    /**
     * Acts as the scheme whitelist in normalizeUrl and supplies each scheme's default port, which
     * is left out of the normalized host.
     */
    private static final Map<String, Integer> defaultPorts;
    /**
     * Replaced on each buildHostVariants call: the full host first, then shorter suffixes, or a
     * single dotted address for an IPv4 host.
     */
    private ArrayList<String> hostVariants;
    /**
     * Replaced on each buildPathVariants call and read by getUrlVariants.
     */
    private ArrayList<String> pathVariants;

    static {
        defaultPorts = new HashMap();
        defaultPorts.put("http", Integer.valueOf(80));
        defaultPorts.put("https", Integer.valueOf(443));
        defaultPorts.put("ftp", Integer.valueOf(21));
    }

    /**
     * Decodes one level of '%' followed by two hex digits and leaves any other '%' in place. The
     * -1 limit keeps trailing empty pieces, so a final '%' survives. Example: "a%41b%zz" splits to
     * [a, 41b, zz] and becomes "aAb%zz".
     */
    private String decodePercent(String url) {
        String[] parts = url.split("\\%", -1);
        if (parts.length == 1) {
            return url;
        }
        String res = parts[0];
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].matches("^[0-9a-fA-F]{2}.*$")) {
                String hex = parts[i].substring(0, 2);
                res = res + Uri.decode("%" + hex) + parts[i].substring(2);
            } else {
                res = res + "%" + parts[i];
            }
        }
        return res;
    }

    /**
     * Resolves "." and "..", with ".." at the root ignored, and drops empty segments. Null or
     * empty input returns "/". Example: "a/./b/../c/" gets a leading slash and splits to [, a, .,
     * b, .., c]. That leaves [a, c], which gives "/a/c/" because the input ended in '/'.
     */
    private String normalizePath(String origPath) {
        List<String> pathItems = new ArrayList();
        if (origPath == null || origPath.length() == 0) {
            return new String("/");
        }
        int i;
        String[] items = percentEncode(origPath.charAt(0) != '/' ? "/" + origPath : origPath).split("/");
        for (int i2 = 0; i2 < items.length; i2++) {
            if (items[i2].equals("..")) {
                if (pathItems.size() > 0) {
                    pathItems.remove(pathItems.size() - 1);
                }
            } else if (!items[i2].equals(".")) {
                if (!items[i2].equals("")) {
                    pathItems.add(items[i2]);
                }
            }
        }
        String path = "/" + joinSegments(pathItems);
        char last = origPath.charAt(origPath.length() - 1);
        char last2nd = path.charAt(path.length() - 1);
        // A slash is added only when the input ended with '/' and the rebuilt path doesn't, which
        // keeps the root path as "/" instead of "//".
        if ((last != '/') || (last2nd == '/')) {
            i = 0;
        } else {
            i = 1;
        }
        if (i != 0) {
            path = path + "/";
        }
        return path;
    }

    /**
     * Joins with '/' and adds no outer slashes; an empty list gives "", so callers add the slashes
     * themselves.
     */
    private String joinSegments(List<String> segments) {
        String res = "";
        for (int i = 0; i < segments.size(); i++) {
            if (i == 0) {
                res = (String) segments.get(i);
            } else {
                res = res + "/" + ((String) segments.get(i));
            }
        }
        return res;
    }

    /**
     * Joins with '.', skipping empty labels before the last one, so ["", "a", "b"] becomes "a.b";
     * the last label is appended even when empty.
     */
    private String joinLabels(String[] labels) {
        String result = "";
        for (int i = 0; i < labels.length; i++) {
            if (i == labels.length - 1) {
                result = result + labels[i];
            } else if (labels[i].length() <= 0) {
                continue;
            } else {
                result = result + labels[i] + ".";
            }
        }
        return result;
    }

    private static boolean containsByte(byte[] arr, byte element) {
        for (byte arrayElement : arr) {
            if (arrayElement == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes until the string stops changing, so "%2541" becomes "%41" and then "A". It then
     * escapes each UTF-8 byte outside the allowed set as '%' and two uppercase hex digits. The
     * allowed set is ASCII letters, digits and punctuation except '%' and '#'. A literal '%'
     * therefore becomes "%25", which decodes back, so a second pass gives the same result.
     */
    private String percentEncode(String origpath) {
        String hexStr;
        byte[] notNeedEncodes = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!\"$&'()*+,-./:;<=>?@[\\]^_`{|}~".getBytes();
        String path = origpath;
        // Decode repeatedly until nothing changes any more
        while (true) {
            String newPath = decodePercent(path);
            if (newPath.equals(path)) {
                break;
            }
            path = newPath;
        }
        byte[] pathBytes = null;
        try {
            pathBytes = path.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String result = "";
        for (int i = 0; i < pathBytes.length; i++) {
            byte pathByte = pathBytes[i];
            if (containsByte(notNeedEncodes, pathByte)) {
                result = result + ((char) pathByte);
            } else {
                // Masking with 255 turns the negative bytes of multi-byte UTF-8 characters into
                // 128..255 before formatting; the zero padding turns a newline byte into "%0A".
                hexStr = Integer.toHexString(pathByte & 255).toUpperCase();
                if (hexStr.length() == 1) {
                    result = result + "%0" + hexStr;
                } else {
                    result = result + "%" + hexStr;
                }
            }
        }
        return result;
    }

    private String[] splitUrl(String workUrl) {
        int idxPath = -1;
        String[] res = new String[]{"", "", "", ""};
        int idxScheme = workUrl.indexOf(":");
        if (idxScheme > 0) {
            String scheme = workUrl.substring(0, idxScheme);
            if (scheme.matches("[a-zA-Z0-9\\+\\-\\.']+")) {
                res[0] = scheme;
                workUrl = workUrl.substring(idxScheme + 1);
            }
        }
        // The authority ends at the first occurrence of one delimiter, chosen by priority: '[' if
        // present, else '/', '\\', '?', '#', then ']'. With none of them, the whole rest is the
        // authority and the path and query stay empty.
        if (workUrl.length() > 1 && workUrl.substring(0, 2).equals("//")) {
            workUrl = workUrl.substring(2);
            String delim = "[";
            if (workUrl.indexOf("[") == -1) {
                delim = "/";
                if (workUrl.indexOf("/") == -1) {
                    delim = "\\";
                    if (workUrl.indexOf("\\") == -1) {
                        delim = "?";
                        if (workUrl.indexOf("?") != -1) {
                            idxPath = workUrl.indexOf(delim);
                        } else {
                            delim = "#";
                            if (workUrl.indexOf("#") == -1) {
                                delim = "]";
                                if (workUrl.indexOf("]") != -1) {
                                    idxPath = workUrl.indexOf(delim);
                                }
                            } else {
                                idxPath = workUrl.indexOf(delim);
                            }
                        }
                    } else {
                        idxPath = workUrl.indexOf(delim);
                    }
                } else {
                    idxPath = workUrl.indexOf(delim);
                }
            } else {
                idxPath = workUrl.indexOf(delim);
            }
            if (idxPath == -1) {
                res[1] = workUrl;
                return res;
            }
            res[1] = workUrl.substring(0, idxPath);
            workUrl = workUrl.substring(idxPath);
        }
        // The path is everything before the first '?', and the query is everything after it,
        // without the '?'.
        idxPath = workUrl.indexOf("?");
        if (idxPath != -1) {
            res[2] = workUrl.substring(0, idxPath);
            res[3] = workUrl.substring(idxPath + 1);
        } else {
            res[2] = workUrl;
        }
        return res;
    }

    // Accepts dotted, hexadecimal and octal IPv4 notations
    public String parseIpv4(String hostStr) {
        // Returns four dotted decimal octets, or "" when the host isn't a numeric IPv4 form.
        String qipv4 = hostStr;
        List<Byte> bytes = new ArrayList();
        if (hostStr.length() <= 15) {
            Matcher matcher = Pattern.compile("^(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}) ").matcher(hostStr);
            if (hostStr.matches("^(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}) ")) {
                String[] ms = new String[4];
                if (matcher.find()) {
                    ms[0] = matcher.group(0);
                    ms[1] = matcher.group(1);
                    ms[2] = matcher.group(2);
                    ms[3] = matcher.group(3);
                }
                if (!(ms[1] == null || ms[1].length() <= 0)) {
                    qipv4 = ms[1];
                }
            }
        }
        // Any character other than digits, dots and 0x-prefixed hex runs marks a hostname, so the
        // empty string here means "not IPv4".
        if (!qipv4.matches("^((0x[0-9a-fA-F]+|[0-9\\.])+)$")) {
            return new String();
        }
        boolean octHosbasistSuported = !Pattern.compile("(^|\\.)0\\d*[89]").matcher(qipv4).find();
        String[] ipv4Parts = qipv4.split("\\.");
        if (ipv4Parts.length > 4) {
            return new String();
        }
        for (int i = 0; i < ipv4Parts.length; i++) {
            int base = 10;
            // A part is hex with 0x, octal with a leading 0 when allowed, or else decimal.
            // Anything else, such as the empty part in "1..2", yields "", as does a value too
            // large for long.
            if (ipv4Parts[i].matches("^0x([a-fA-F0-9]+)$")) {
                base = 16;
                ipv4Parts[i] = ipv4Parts[i].substring(2);
            } else if (ipv4Parts[i].matches("^0([0-7]+)$")) {
                if (octHosbasistSuported) {
                    base = 8;
                }
            } else if (!ipv4Parts[i].matches("^(\\d+)$")) {
                return new String();
            }
            long cur;
            try {
                cur = Long.valueOf(ipv4Parts[i], base).longValue();
            } catch (NumberFormatException e) {
                return new String();
            }
            if (cur <= 255 || i < ipv4Parts.length - 1) {
                bytes.add(Byte.valueOf((byte) ((int) (255 & cur))));
            } else {
                boolean while_flag = false;
                for (int i2 = 24; i2 >= 0; i2 -= 8) {
                    if (!(while_flag || ((cur >> i2) & 255) <= 0)) {
                        while_flag = true;
                    }
                    if (while_flag) {
                        bytes.add(Byte.valueOf((byte) ((int) ((cur >> i2) & 255))));
                    }
                }
                if (bytes.size() > 4) {
                    return new String();
                }
            }
        }
        while (bytes.size() < 4) {
            bytes.add(Byte.valueOf((byte) 0));
        }
        // The & 0xff undoes Java's signed byte, so 192 prints as 192 and not -64.
        return String.format("%s.%s.%s.%s", new Object[]{Integer.valueOf(((Byte) bytes.get(0)).byteValue() & 0xff), Integer.valueOf(((Byte) bytes.get(1)).byteValue() & 0xff), Integer.valueOf(((Byte) bytes.get(2)).byteValue() & 0xff), Integer.valueOf(((Byte) bytes.get(3)).byteValue() & 0xff)});
    }

    public ArrayList<String> getHostVariants() {
        return this.hostVariants;
    }

    public String normalizeUrl(String url) {
        // Everything from the first '#' on is a fragment and is discarded before any other
        // processing.
        String[] crudeFrags = url.split("#");
        String workUrl = crudeFrags[0].trim();
        workUrl = workUrl.replace("\t", "");
        workUrl = workUrl.replace("\r", "");
        workUrl = percentEncode(workUrl.replace("\n", ""));
        String[] cutUrl = splitUrl(workUrl);
        String scheme = cutUrl[0].toLowerCase();
        // A URL without a scheme is taken as http and split again with "//" in front, so its
        // leading part is read as the host.
        if (scheme == null || scheme.length() == 0) {
            scheme = "http";
            cutUrl = splitUrl("http://" + workUrl);
        }
        if (!defaultPorts.containsKey(scheme)) {
            return new String();
        }
        // Group 1 is the host after any userinfo up to the last '@', and group 2 is an optional
        // numeric port. An authority with a non-numeric port or a stray ':' in the host doesn't
        // match and the URL is rejected.
        Matcher matcher = Pattern.compile("^(?:.*@)?([^:]*)(?::(\\d+))?$").matcher(cutUrl[1]);
        if (cutUrl[1].matches("^(?:.*@)?([^:]*)(?::(\\d+))?$")) {
            List listHostPort = new ArrayList();
            if (matcher.find()) {
                listHostPort.add(matcher.group(0));
                listHostPort.add(matcher.group(1));
                String port = matcher.group(2);
                listHostPort.add(port != null ? port : "");
            }
            if (listHostPort.get(0) == null || ((String) listHostPort.get(0)).length() == 0) {
                return new String();
            }
            cutUrl[1] = (String) listHostPort.get(1);
            String port = (String) listHostPort.get(2);
            cutUrl[1] = canonicalHost(cutUrl[1]);
            if (cutUrl[1] == null || cutUrl[1].length() == 0) {
                return new String();
            }
            try {
                if (!(port == null || port.length() <= 0 || ((Integer) defaultPorts.get(scheme)).intValue() == Integer.parseInt(port))) {
                    cutUrl[1] = cutUrl[1] + ":" + port;
                }
            } catch (NumberFormatException e) {
                return new String();
            }
            cutUrl[2] = normalizePath(cutUrl[2]);
            String result = cutUrl[0] + "://" + cutUrl[1] + cutUrl[2];
            char last = url.charAt(url.length() - 1);
            if ((cutUrl[3] != null && cutUrl[3].length() > 0) || last == '?') {
                result = result + "?" + cutUrl[3];
            }
            return result;
        }
        return new String();
    }

    public boolean buildPathVariants(String url) {
        if (url == null) {
            return false;
        }
        url = normalizeUrl(url);
        this.pathVariants = new ArrayList();
        this.pathVariants.clear();
        new ArrayList().clear();
        if (url == null || url.length() <= 0) {
            return false;
        }
        String[] cutUrl = splitUrl(url);
        if (buildHostVariants(cutUrl[1])) {
            if (!(cutUrl[3] == null || cutUrl[3].length() <= 0)) {
                this.pathVariants.add(cutUrl[2] + "?" + cutUrl[3]);
            }
            this.pathVariants.add(cutUrl[2]);
            // At most five non-empty segments are collected. A path that splits into fewer than
            // four pieces loses its last segment before prefixing; longer paths keep it, so
            // "/a/b/c/d.html" also yields "/a/b/c/d.html/".
            String[] parts = cutUrl[2].trim().split("/");
            List<String> segments = new ArrayList();
            for (String item : parts) {
                if (!item.isEmpty() && segments.size() <= 4) {
                    segments.add(item);
                }
            }
            if (cutUrl[2].split("/").length < 4 && !segments.isEmpty()) {
                segments.remove(segments.size() - 1);
            }
            while (segments.size() > 0) {
                this.pathVariants.add("/" + joinSegments(segments) + "/");
                segments.remove(segments.size() - 1);
            }
            if (!"/".equals(cutUrl[2])) {
                this.pathVariants.add("/");
            }
            return true;
        }
        return false;
    }

    // Collects the host and its suffixes, starting at most five labels from the end
    boolean buildHostVariants(String host) {
        // A host parseIpv4 accepts gets one variant in dotted form and no suffixes.
        String hostnameIpv4 = parseIpv4(host);
        this.hostVariants = new ArrayList();
        if (hostnameIpv4 != null && hostnameIpv4.length() > 0) {
            this.hostVariants.add(hostnameIpv4);
            return true;
        } else if (host.split("\\.").length < 2) {
            return false;
        } else {
            String[] hostParts = host.split("\\.");
            int count = hostParts.length - 5;
            int stop = hostParts.length - 1;
            if (count <= 0) {
                count = 1;
            }
            this.hostVariants.add(host);
            for (int i = count; i < stop; i++) {
                String hostPart = new String();
                for (int j = i; j < hostParts.length; j++) {
                    String str;
                    if (j == hostParts.length - 1) {
                        str = hostParts[j];
                    } else {
                        str = hostParts[j] + ".";
                    }
                    hostPart = hostPart + str;
                }
                this.hostVariants.add(hostPart);
            }
            return true;
        }
    }

    public String canonicalHost(String host) {
        String canonical;
        String encoded = percentEncode(host.toLowerCase());
        String ip = parseIpv4(encoded);
        if (ip == null || ip.length() <= 0) {
            encoded.replaceAll("\\s", "");
            String[] items = encoded.split("\\.+");
            canonical = joinLabels(items);
        } else {
            canonical = ip;
        }
        return canonical;
    }

    /**
     * Pairs only the first host variant, the full host, with every path variant, giving entries
     * such as "a.com/1/" without a scheme. It needs a prior successful buildPathVariants.
     */
    public List<String> getUrlVariants() {
        List<String> res = new ArrayList();
        for (int i = 0; i < this.pathVariants.size(); i++) {
            String tmpURL = (String) this.pathVariants.get(i);
            res.add(((String) this.hostVariants.get(0)) + tmpURL);
        }
        return res;
    }
}
