package com.selrelix.didm_auth.utils;

/**
 * Server reply text under the name its callers use; see ResponseDecoder.
 */
public class ResponseDataExtractor extends ResponseDecoder {
}
