/*
 * Encrypts and decrypts with the AES_256/GCM/NoPadding transformation, whose name restricts keys
 * to 256 bits, and stores ciphertext, IV and a TypeEncrypt tag together in a DataCryptoModel.
 * Encryption either lets the provider choose the IV or uses one supplied by the caller, and
 * decryption reads the IV back from the model. Any failure is rethrown as SDKException carrying
 * only the original message.
 */
package app.core2;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.TypeEncrypt;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.DataCryptoModel;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Aes256GcmEncryptor extends AbstractGcmEncryptor {

    @Override
    public byte[] decrypt(DataCryptoModel data, Key pass) throws SDKException {
        try {
            Cipher cipher = Cipher.getInstance("AES_256/GCM/NoPadding");
            // The 128-bit tag length must match the one used when encrypting; GCM appends the tag
            // to the ciphertext, so doFinal fails if any byte has changed.
            cipher.init(Cipher.DECRYPT_MODE, pass, new GCMParameterSpec(128, data.getIv()));
            return cipher.doFinal(data.getCipherText());
        } catch (Exception e) {
            throw new SDKException(e.getMessage());
        }
    }

    @Override
    public DataCryptoModel encrypt(byte[] data, Key pass) throws SDKException {
        try {
            Cipher cipher = Cipher.getInstance("AES_256/GCM/NoPadding");
            // No parameters are passed, so the provider generates the IV; it is read before
            // doFinal so it can be stored with the result.
            cipher.init(Cipher.ENCRYPT_MODE, pass);
            byte[] cipherIV = cipher.getIV();

            return new DataCryptoModel(cipher.doFinal(data), cipherIV, TypeEncrypt.AES_256_GCM_NOPADDING);
        } catch (Exception e) {
            throw new SDKException(e.getMessage());
        }
    }

    @Override
    public DataCryptoModel encrypt(final byte[] data, final Key pass, final byte[] iv) throws SDKException {
        try {
            // The key is rebuilt from its encoded bytes as a plain AES key before use.
            final Key key = new SecretKeySpec(pass.getEncoded(), "AES");
            final AlgorithmParameterSpec gcmParameterSpec = this.gcmParameterSpec(iv, iv.length);
            final Cipher cipher = Cipher.getInstance("AES_256/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, gcmParameterSpec);

            return new DataCryptoModel(cipher.doFinal(data), iv, TypeEncrypt.AES_256_GCM_NOPADDING);
        }catch (final Exception ex){
            throw new SDKException(ex.getMessage());
        }
    }
}
