package app.protect;

import java.security.Key;

/**
 * Hands out the key for one direction: getKey(true) the key to encrypt with, getKey(false) the key
 * to decrypt with.
 */
public interface KeyProvider2 {

    Key getKey(boolean forEncryption);
}
