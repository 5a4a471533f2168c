package com.selrelix.didm_auth.utils;

/**
 * Server reply text under the name its callers use; see ResponseDecoder.
 */
public class ResponseDataUtils extends ResponseDecoder {
}
