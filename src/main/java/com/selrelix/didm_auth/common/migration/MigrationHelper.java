package com.selrelix.didm_auth.common.migration;

import com.selrelix.didm_auth.DetectID;

/**
 * Moves accounts kept in plain persistence to encrypted persistence (AccountMigrator).
 */
public interface MigrationHelper {

    boolean needsMigration();

    void migrateAccounts(DetectID detectID);

    default boolean isMigrationNeeded() {
        return needsMigration();
    }

    default void migrate(DetectID detectID) {
        migrateAccounts(detectID);
    }
}
