/*
 * Key-value storage contract with typed get overloads, each taking a default and selected by that
 * default's type, matching put overloads, and remove, contains and clear.
 */
package com.selrelix.selrelix_sdk.data.local.persistence.api;

public interface Persistence {
    void clear();

    boolean contains(String key);

    int get(String key, int defValue);

    long get(String key, long defValue);

    String get(String key, String defValue);

    boolean get(String key, boolean defval);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, String value);

    void put(String key, boolean value);

    void remove(String key);
}
