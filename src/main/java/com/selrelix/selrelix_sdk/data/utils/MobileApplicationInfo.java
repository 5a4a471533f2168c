/*
 * Supplies the app's display name and a helper that limits a name's length.
 */
package com.selrelix.selrelix_sdk.data.utils;

public interface MobileApplicationInfo {

    String getApplicationName();

    String getApplicationNameMaxLenght(String name);
}
