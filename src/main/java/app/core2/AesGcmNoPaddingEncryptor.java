/*
 * Encrypts and decrypts with AES/GCM/NoPadding, so the key size follows the key, and stores
 * ciphertext, IV and the AES_GCM_NOPADDING tag in a DataCryptoModel. Every path rebuilds the key
 * as an AES SecretKeySpec from its encoded bytes. It uses the inherited gcmParameterSpec, which
 * sets a 128-bit tag. Encryption uses either a fresh random 12-byte IV or the caller's IV, and
 * decryption uses whatever IV the model holds. Any failure becomes an SDKException carrying only
 * the original message.
 */
package app.core2;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.TypeEncrypt;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.DataCryptoModel;

import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesGcmNoPaddingEncryptor extends AbstractGcmEncryptor {

    @Override
    public byte[] decrypt(DataCryptoModel data, Key pass) throws SDKException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            Key key = new SecretKeySpec(pass.getEncoded(), "AES");
            // The IV length comes from the model, so a model written with the 12-byte IV from
            // encrypt decrypts here with those same 12 bytes.
            cipher.init(Cipher.DECRYPT_MODE, key, gcmParameterSpec(data.getIv(), data.getIv().length));
            return cipher.doFinal(data.getCipherText());
        } catch (Exception e) {
            throw new SDKException(e.getMessage());
        }
    }

    @Override
    public DataCryptoModel encrypt(byte[] data, Key pass) throws SDKException {
        try {
            // A 12-byte (96-bit) IV is the usual size for GCM.
            byte[] iv = new byte[12];
            // A new SecureRandom is created on each call, and it fills the IV before the cipher is
            // set up.
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);

            Key key = new SecretKeySpec(pass.getEncoded(), "AES");
            AlgorithmParameterSpec gcmParameterSpec = gcmParameterSpec(iv, 12);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, gcmParameterSpec);

            return new DataCryptoModel(cipher.doFinal(data), iv, TypeEncrypt.AES_GCM_NOPADDING);
        } catch (Exception e) {
            throw new SDKException(e.getMessage());
        }
    }

    @Override
    public DataCryptoModel encrypt(final byte[] data, final Key pass, final byte[] iv) throws SDKException {
        try {
            final Key key = new SecretKeySpec(pass.getEncoded(), "AES");
            // The caller's whole IV array is used; GCM needs a different IV for each encryption
            // under the same key.
            final AlgorithmParameterSpec gcmParameterSpec = this.gcmParameterSpec(iv, iv.length);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, gcmParameterSpec);

            return new DataCryptoModel(cipher.doFinal(data), iv, TypeEncrypt.AES_GCM_NOPADDING);
        }catch (final Exception ex){
            throw new SDKException(ex.getMessage());
        }
    }
}
