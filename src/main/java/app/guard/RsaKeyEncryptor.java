/*
 * RSA with PKCS#1 v1.5 padding for byte arrays, with ciphertext passed as Base64 text: encrypt
 * returns Base64 bytes and decrypt expects them.
 */
package app.guard;

import android.util.Base64;
import android.util.Log;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.KeyBasedEncryptor;
import com.selrelix.selrelix_sdk.encryptor.exceptions.DecryptionException;
import com.selrelix.selrelix_sdk.encryptor.exceptions.EncryptionException;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaKeyEncryptor implements KeyBasedEncryptor {
    @Override
    public final byte[] decrypt(byte[] source, Key key) {
        // Any failure is logged and turns into an empty array, including a wrapped crypto
        // exception or Base64 input that cannot be decoded, so callers cannot tell a failure from
        // an empty plaintext.
        try {
            try {
                byte[] decoded = Base64.decode(source, Base64.DEFAULT);
                // Decryption names the AndroidOpenSSL provider, while encryption uses the default
                // provider.
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
                cipher.init(Cipher.DECRYPT_MODE, key);

                return cipher.doFinal(decoded);
            } catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
                throw new DecryptionException(e.getMessage());
            }
        } catch (Exception e) {
            Log.e(RsaKeyEncryptor.class.getCanonicalName(), "encryptForAndroidLessThanM exception", e);
            return new byte[0];
        }
    }

    @Override
    public final byte[] encrypt(byte[] source, Key key) throws SDKException {
        try {
            return encryptWithRsa(source, key);
        } catch (Exception e) {
            // Exceptions from encryptWithRsa are already EncryptionException; here they are
            // wrapped again, keeping only the message.
            throw new EncryptionException(e.getMessage());
        }
    }

    public final byte[] encryptWithRsa(byte[] source, Key key) throws SDKException {
        try {
            // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, e.g. 245
            // bytes for a 2048-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            cipherOutputStream.write(source);
            cipherOutputStream.flush();
            // Closing the stream finishes the cipher, so the ciphertext in outputStream is
            // complete only after close.
            cipherOutputStream.close();

            // Base64.DEFAULT inserts line breaks, which decoding with DEFAULT accepts.
            String encoded = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            return encoded.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new EncryptionException(e.getMessage());
        }
    }
}
