/*
 * Declares one operation that produces a Key, which may fail with either checked exception.
 */
package com.selrelix.offline.key;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public interface KeyProvider {
    Key generateKey() throws NoSuchAlgorithmException, InvalidKeySpecException;
}
