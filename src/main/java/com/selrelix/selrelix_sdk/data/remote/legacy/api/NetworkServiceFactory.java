/*
 * Builds a NetworkController for a base URL: a new Holder goes into a new ConnectionManager, which
 * an UpdateDeviceController wraps. Nothing is shared between calls.
 */
package com.selrelix.selrelix_sdk.data.remote.legacy.api;

import app.auth.client.UpdateDeviceController;

import renlevo.Holder;

import app.auth.client.ConnectionManager;

public class NetworkServiceFactory {
    public static NetworkController getNewNetworkControllerInstance(String baseURL) {
        Holder holder = new Holder();
        ConnectionManager connectionManager = new ConnectionManager(baseURL, holder);
        return new UpdateDeviceController(connectionManager);
    }
}
