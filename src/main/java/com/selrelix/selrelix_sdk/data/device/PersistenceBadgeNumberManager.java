/*
 * Contract for reading and saving the push badge number as text.
 */
package com.selrelix.selrelix_sdk.data.device;

public interface PersistenceBadgeNumberManager {

    String getBadgeNumber();

    void saveBadgeNumber(String badgeNumber);
}
