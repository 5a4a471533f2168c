package com.selrelix.didm_auth.offline_auth;

import com.selrelix.offline.listener.OfflineAuthListener;

/**
 * Offline token retrieval. The token is delivered through the listener, not returned.
 */
public interface OfflineAuthenticationAPI {

     /**
      * Get an offline token value
      * @param applicationId  application identification
      * @param listener   listener that receives the result
      */
     void getTokenValue(final String applicationId,
                        final OfflineAuthListener listener);
}
