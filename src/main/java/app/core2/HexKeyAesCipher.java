/*
 * AES cipher with a key decoded from a hex string at construction, where ciphertext is handled as
 * hexadecimal text. encryptHex encrypts the bytes of a string with the provider's default "AES"
 * transformation and returns the hex text as bytes. decryptHex decodes hex text back to cipher
 * bytes and decrypts them. Both methods read the single final key field, so one instance always
 * uses the same key.
 */
package app.core2;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.AESKeysGenerator;
import com.selrelix.selrelix_sdk.encryptor.exceptions.DecryptionException;
import com.selrelix.selrelix_sdk.encryptor.exceptions.EncryptionException;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.utils.HexadecimalConverter;
import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class HexKeyAesCipher {

    /**
     * Set once from the hex string and used by both methods.
     */
    public final Key key;

    public HexKeyAesCipher(final String key) {
        this.key = AESKeysGenerator.getAesKeyFromHexaString(key);
    }

    public byte[] encryptHex(final String data) throws SDKException {
        // A null data string throws NullPointerException here, before the try block; the bytes use
        // the platform's default charset.
        byte[] dataBytes = data.getBytes();
        Key key = this.key;
        try {
            if (dataBytes == null) {
                throw new IllegalArgumentException("Null input data");
            }
            // This IllegalArgumentException is not in the catch list, so it reaches the caller
            // unwrapped.
            if (key == null) {
                throw new IllegalArgumentException();
            }
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Each cipher byte becomes two hex characters, so one 16-byte block gives 32 bytes of
            // text.
            return ShaUtils.byteArrayToHexadecimalString(cipher.doFinal(dataBytes)).getBytes();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException |
                InvalidKeyException e) {
            throw new EncryptionException(e.getMessage());
        }
    }


    public byte[] decryptHex(final String data) throws SDKException {
        byte[] dataBytes = data.getBytes();
        Key keyAsArray = this.key;
        try {
            if (dataBytes == null) {
                throw new IllegalArgumentException("Null input data");
            }
            if (keyAsArray == null) {
                throw new IllegalArgumentException();
            }
            // Input must be the hex text produced by encryptHex for the same key.
            byte[] hexaBytes = HexadecimalConverter.hexaStringToBytes(new String(dataBytes));
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keyAsArray);
            return cipher.doFinal(hexaBytes);
        } catch (Exception e) {
            // Retries once with the stored key
            try {
                final Key key = this.key;
                byte[] hexaBytes = HexadecimalConverter.hexaStringToBytes(new String(dataBytes));
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                return cipher.doFinal(hexaBytes);
            } catch (Exception e1) {
                // Only the second attempt's message reaches the caller.
                throw new DecryptionException(e1.getMessage());
            }
        }
    }
}
