/*
 * Sends one DataRequest as a POST and returns the resulting DataResponse.
 */
package com.selrelix.selrelix_sdk.data.remote.legacy.api;

public interface NetworkController {
    DataResponse post(DataRequest request);
}
