/*
 * Persistence that can also store an arbitrary object under a key through putObject.
 */
package com.selrelix.selrelix_sdk.data.local.persistence.api;

public interface PersistenceEncrypted extends Persistence {
    void putObject(String key, Object obj);
}
