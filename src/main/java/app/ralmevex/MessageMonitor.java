/*
 * Decides whether a URL matches an entry in a stored list of MD5 hashes. isMonitored first has the
 * normalizer derive host and URL variants. It takes the MD5 of the first host variant to fetch the
 * stored entries for that domain, then hashes every candidate URL and looks for an equal stored
 * hash. The candidate step reads variants that the normalizer kept from the lookup for the same
 * URL.
 */
package app.ralmevex;

import crypto.EncryptHelper;
import deviceid.UrlNormalizer;
import device.DebugLogger;
import device.StackUtils;
import url.storage.UrlMonitoringDatabase;

import java.util.Collections;
import java.util.List;

import net.teldalix.dsb.sms_protector.entities.URLMessageMonitoring;

/**
 * Checks whether a URL is in the monitored URL list.
 */
public class MessageMonitor {

    private final Object lock = this;

    private final UrlMonitoringDatabase repository;
    /**
     * Holds state: buildPathVariants fills the variant lists that getHostVariants and
     * getUrlVariants later return.
     */
    private final UrlNormalizer checker;

    public MessageMonitor(UrlMonitoringDatabase repository) {
        checker = new UrlNormalizer();
        this.repository = repository;
    }

    private List<URLMessageMonitoring> loadMonitoredHashes(String url) {
        // When no variants can be built, the empty list makes isMonitored return false.
        if (checker.buildPathVariants(url)) {
            final String domain = EncryptHelper.md5(checker.getHostVariants().get(0));
            return this.repository.queryByDomain(domain);
        }
        return Collections.emptyList();
    }

    private List<String> buildCandidates(String domain) {
        List<String> candidatesForParse = checker.getUrlVariants();
        candidatesForParse.add(String.format("www.%s", domain));
        return candidatesForParse;

    }

    public boolean isMonitored(String url) {
        final List<URLMessageMonitoring> hashList = loadMonitoredHashes(url);

        if (hashList != null && !hashList.isEmpty()) {

            DebugLogger.getInstance().log(lock, "DSB", "SMS_PROTECTOR",
                    StackUtils.getCallerMethodName(2), "Message monitoring Validation started", true);

            for (String urlCandidate : buildCandidates(checker.getHostVariants().get(0))) {

                final String urlHash = EncryptHelper.md5(urlCandidate);

                for (URLMessageMonitoring urlMessageMonitoring : hashList) {
                    // Stops at the first candidate whose hash equals any stored hash; plain string
                    // equality means letter case must match.
                    if (urlHash.equals(urlMessageMonitoring.getHashURL())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
