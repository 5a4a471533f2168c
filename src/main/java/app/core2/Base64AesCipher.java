/*
 * Uses the transformation and IV string held in an EncryptorModel, together with a key. decrypt
 * first reads Base64 input with the given key. If that fails, it reads the input as hex text and
 * uses the key given at construction. encrypt returns raw cipher bytes with no Base64 or hex
 * encoding. getCipher builds a fresh Cipher on each call, so instances share only the model and
 * the stored key.
 */
package app.core2;

import android.util.Base64;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.exceptions.DecryptionException;
import com.selrelix.selrelix_sdk.encryptor.exceptions.EncryptionException;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.EncryptorModel;
import com.selrelix.selrelix_sdk.encryptor.utils.HexadecimalConverter;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public final class Base64AesCipher implements SymmetricalEncryptor {

    public Key key;
    public EncryptorModel model;

    public Base64AesCipher(final EncryptorModel model, final Key pass) {
        // The transformation, IV string and key must not be null; otherwise
        // IllegalArgumentException is thrown before anything is stored.
        checkNotNull(model, model.getCipherTransformation(), model.getIv(), pass);
        this.key = pass;
        this.model = model;
    }

    @Override
    public byte[] decrypt(byte[] data, Key pass) throws SDKException {
        try {
            // Only data is checked here; a null pass fails in cipher init and falls through to the
            // retry with the stored key.
            checkNotNull(data);
            byte[] decodedKey = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, pass);
            return cipher.doFinal(decodedKey);
        } catch (Exception e) {
            // Falls back to hex input and the key given at construction
            try {
                byte[] hexaBytes = HexadecimalConverter.hexaStringToBytes(new String(data));
                Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
                return cipher.doFinal(hexaBytes);
            } catch (Exception e1) {
                // Both failure messages are joined with "; ", so the caller sees why the Base64
                // path and the hex path each failed.
                throw new DecryptionException(e.getMessage() + "; " + e1.getMessage());
            }
        }
    }

    @Override
    public byte[] encrypt(byte[] data, Key pass) throws SDKException {
        try {
            checkNotNull(data, pass);

            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, pass);

            // The output is raw cipher bytes, so it must be Base64-encoded before this class's
            // decrypt can read it on its first path.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new EncryptionException("Encryption error: " + e.getMessage());
        }
    }

    public Cipher getCipher(int mode, Key pass) throws Exception {
        Cipher cipher = Cipher.getInstance(model.getCipherTransformation());

        // The IV is the UTF-8 bytes of the model's string; block modes such as CBC need 16 bytes,
        // for example a 16-character ASCII string, and multi-byte characters change that count.
        byte[] keyIV = model.getIv().getBytes("UTF-8");
        AlgorithmParameterSpec spec = new IvParameterSpec(keyIV);
        cipher.init(mode, pass, spec);
        return cipher;
    }

    /**
     * Arguments are checked in order and the first null throws; a call with no arguments passes.
     */
    public void checkNotNull(Object... object) {
        for (Object obj : object) {
            if (obj == null) {
                throw new IllegalArgumentException("Null input data");
            }
        }
    }
}
