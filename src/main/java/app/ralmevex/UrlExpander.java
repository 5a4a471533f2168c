/*
 * Base class for message readers: pulls URL-like substrings out of message text and resolves
 * redirects for them. extractUrls wraps each regex match as an unexpanded URLsInformation.
 * expandAll then sends HEAD requests hop by hop through followRedirect and keeps the original URL,
 * the last redirect target and the hop count. Subclasses supply the body, sender and timestamp.
 * Their getBody overrides share the body cached here.
 */
package app.ralmevex;

import android.content.Context;
import android.telephony.SmsMessage;
import android.util.Pair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import device.DebugLogger;
import device.StackUtils;
import app.http.connect.UrlConnectionBuilder;
import net.teldalix.dsb.application.exceptions.MalformedURL;
import net.teldalix.dsb.sms_protector.entities.URLsInformation;

public class UrlExpander {

    private String body;
    private final Context context;

    private final Object lock = this;

    public UrlExpander(Context context) {
        body = "";
        this.context = context;
    }

    private HttpURLConnection openHeadConnection(String urlString)
            throws MalformedURL {
        try {
            URL url = new URL(urlString);
            // A HEAD request with a 1.5 s timeout avoids downloading content. Redirects are not
            // followed automatically, so each 3xx status and Location header can be read here.
            return new UrlConnectionBuilder(url, context)
                    .setTimeout(1500)
                    .setMethod("HEAD")
                    .setUseSystemProxy(false)
                    .setFollowRedirects(false)
                    .build();
        } catch (MalformedURLException e) {
            throw new MalformedURL("DSB Server error: MalformedURLException - URL string is not parseable or contains an unsupported protocol");
        }
    }

    private List<URLsInformation>  toUrlsInformation(List<String> urls) {
        List<URLsInformation> result = new ArrayList<>();
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                // Each match becomes its own entry with a one-element list, marked unexpanded with
                // 0 redirects.
                result.add(new URLsInformation(new ArrayList<>(Collections.singletonList(url)), false, 0));
            }
        }
        return result;
    }

    private URLsInformation expandUrl(String url) {
        List<String> urls = new ArrayList<>(Collections.singletonList(url));
        Pair<String, Boolean> redirectUrl = followRedirect(url);

        String lastUrl = "";
        if (!redirectUrl.first.isEmpty() && redirectUrl.second)
            lastUrl = redirectUrl.first;

        // Follow at most 5 further redirects
        int redirects = 0;
        // The first hop happens before the loop and is not counted. For A→B→C where C answers 200:
        // the first call gives (B,true), then the loop follows B to (C,true) and C to (C,false).
        // That leaves redirects 2, urls [A, C], fully expanded. A longer chain stops after 5 loop
        // hops with fullyExpanded false.
        for (; redirectUrl.second && redirects < 5; redirects++) {
            redirectUrl = followRedirect(redirectUrl.first);

            if (!redirectUrl.first.isEmpty() && redirectUrl.second)
                lastUrl = redirectUrl.first;
        }

        if (!lastUrl.isEmpty())
            urls.add(lastUrl);

        // A failed request also returns its input with false, so it ends the chain and counts as
        // fully expanded.
        boolean fullyExpanded = !redirectUrl.second;

        return new URLsInformation(urls, fullyExpanded, redirects);
    }

    private String absolutize(String url, String baseUrl)
            throws MalformedURL {

        if (!url.toLowerCase().startsWith("http")) {
            try {
                URL _base = new URL(baseUrl);
                return new URL(_base, url).toString();
            } catch (MalformedURLException e) {
                throw new MalformedURL("DSB Server error: MalformedURLException - URL string is not parseable or contains an unsupported protocol");
            }
        } else return url;
    }

    private Pair<String, Boolean> followRedirect(String url) {
        HttpURLConnection connection = null;
        Pair<String, Boolean> response = new Pair<>(url, false);
        try {
            connection = openHeadConnection(url);
            int statusCode = connection.getResponseCode();
            // Only statuses 300 to 308 with a Location header count as redirects; anything else
            // returns the input URL with false.
            if ((statusCode >= 300) && (statusCode <= 308) &&
                    connection.getHeaderField("Location") != null) {
                String location = connection.getHeaderField("Location");
                response = new Pair<>(absolutize(location, url), true);
            }
        } catch (MalformedURL malformedURL) {
            DebugLogger.getInstance().log(lock, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2), "DSB Server error: MalformedURLException - URL string is not parseable or contains an unsupported protocol " + url, true);
        } catch (IOException e) {
            DebugLogger.getInstance().log(lock, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2), "Connection Failed" + e.getMessage(), true);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return response;
    }

    /**
     * Subclasses override this; the base version throws a NullPointerException.
     */
    public long getTimestamp(){ throw null; }

    public List<URLsInformation> getExpandedUrls(){ throw null; }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSender(){ throw null; }

    public String getBody() {
        return body;
    }

    protected String extractBody(SmsMessage[] messages) {
        StringBuilder bodyText = new StringBuilder();
        if (messages != null) {
            for (SmsMessage message : messages) {
                // Parts are joined with no separator, so text split across segments reads as one
                // string.
                bodyText.append(message.getDisplayMessageBody());
            }
        }
        return bodyText.toString();
    }

    protected List<URLsInformation> extractUrls(String body) {

        List<String> result = new ArrayList<>();

        final String pattern = "(?:[a-zA-Z][\\w-]+:(?:\\/{1,3}|[a-z0-9%])|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}\\/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\".,<>?«»“”‘’])|(?:[a-zA-Z0-9\\-\\.]*)\\.(([a-zA-Z]{2,4})|([0-9]{1,3}\\.([0-9]{1,3})\\.([0-9]{1,3})))";
        // Matches scheme-prefixed and www-prefixed tokens, host names followed by a slash, and
        // bare dotted names. Each match is kept as it stands, duplicates included.
        final Pattern regex = Pattern.compile(pattern);
        final Matcher matcher = regex.matcher(body);


        while(matcher.find()) {
             result.add(body.substring(matcher.start(0), matcher.end(0)));
        }
        DebugLogger.getInstance().log(lock, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2), "SMS-MMS URLS detected: " +result.size() , true);
        return toUrlsInformation(result);
    }

    public List<URLsInformation> expandAll(List<URLsInformation> urls) {
        List<URLsInformation> expandedUrls = new ArrayList<>();

        if (!urls.isEmpty())
            for(URLsInformation information : urls) {
                // Entries already expanded pass through unchanged; an unexpanded entry with
                // several URLs yields one output entry per URL.
                if (information.getExpanded())
                    expandedUrls.add(information);
                else
                    for (String url: information.getUrls()){
                        if (!url.toLowerCase().startsWith("http"))
                            url = "http://"+url;
                        expandedUrls.add(expandUrl(url));
                    }
            }
        return expandedUrls;
    }

}
