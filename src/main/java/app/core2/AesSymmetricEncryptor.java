/*
 * AES encryption with the provider's default mode and padding for "AES", where ciphertext travels
 * as hexadecimal text stored in a byte array. encrypt hex-encodes the cipher output, and decrypt
 * expects that same hex text. A key given at construction is kept as a fallback, so decrypt
 * retries with it when the call's key fails.
 */
package app.core2;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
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

public final class AesSymmetricEncryptor implements SymmetricalEncryptor {

    /**
     * Holds the constructor's key; decrypt uses it only on the retry path.
     */
    public Key key;

    @Override
    public byte[] decrypt(byte[] data, Key pass) throws SDKException {
        try {
            // The IllegalArgumentException from a null pass is caught below, so a null pass leads
            // straight to the retry with the stored key.
            validateInput(data, pass);

            // The hex text is read with the platform's default charset.
            byte[] hexaBytes = HexadecimalConverter.hexaStringToBytes(new String(data));

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, pass);

            return cipher.doFinal(hexaBytes);
        } catch (Exception e) {
            // Falls back to the key given at construction
            try {
                byte[] hexaBytes = HexadecimalConverter.hexaStringToBytes(new String(data));

                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);

                return cipher.doFinal(hexaBytes);
            } catch (Exception e1) {
                // Only the retry's message is kept in the exception.
                throw new DecryptionException(e1.getMessage());
            }
        }
    }

    @Override
    public byte[] encrypt(byte[] data, Key pass) throws SDKException {
        try {
            // The IllegalArgumentException from validateInput is not in the catch list below, so
            // it reaches the caller unwrapped.
            validateInput(data, pass);

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, pass);

            // Each cipher byte becomes two hex characters, so a 16-byte block comes back as 32
            // bytes of text.
            return ShaUtils.byteArrayToHexadecimalString(cipher.doFinal(data)).getBytes();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException |
                InvalidKeyException e) {
            throw new EncryptionException(e.getMessage());
        }
    }

    public void validateInput(byte[] data, Key pass) {
        if (data == null) {
            throw new IllegalArgumentException("Null input data");
        }
        if (pass == null) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The key is stored without a null check.
     */
    public AesSymmetricEncryptor(Key pass) {
        this.key = pass;
    }
}
