/*
 * Declares a string-keyed store reading and writing Serializable values.
 */
package app.storage;

import java.io.Serializable;

public interface KeyValueStore {

    Serializable readValue(String key);

    void writeValue(String key, Serializable value);


}
