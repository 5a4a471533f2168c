/*
 * Stores Serializable values in a private SharedPreferences file, encrypting each value with an
 * AES-GCM key held in the Android Keystore under a fixed alias. The constructor opens the keystore
 * and creates the key when the alias is absent. writeValue seals the object, serializes the sealed
 * object and stores its base-64 form and the IV joined by a comma. readValue splits that string,
 * rebuilds the cipher from the IV and unseals. Failures are logged and read back as null; clear
 * and remove commit at once.
 */
package secure;

import device.DebugLogger;
import device.StackUtils;

import app.storage.KeyValueStore;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class SecurePreferences implements KeyValueStore {

    private final SharedPreferences preferences;
    /**
     * One editor is kept for the object's lifetime and shared by the write, remove and clear
     * calls.
     */
    private final SharedPreferences.Editor editor;
    /**
     * Loaded once in the constructor and used again on every key lookup.
     */
    private KeyStore keyStore;

    public SecurePreferences(Context context) {
        preferences = context.getSharedPreferences("dsb_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();

        try {
	        keyStore = KeyStore.getInstance("AndroidKeyStore");
	        // load(null) initialises the Android keystore before aliases can be queried.
	        keyStore.load(null);
        	// The key is generated only when the alias is missing, so values written earlier stay
        	// readable by later instances.
        	if (!keyStore.containsAlias("DSB_SDK_ALIAS_v2")){
            	KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
	            // The key allows encryption and decryption in GCM mode with no padding and does
	            // not require randomized encryption.
	            keyGenerator.init(new KeyGenParameterSpec.Builder("DSB_SDK_ALIAS_v2", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(false)
                        .build());
        	    keyGenerator.generateKey();
        	}
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a missing entry or a string that does not split into exactly two
     * comma-separated parts; e.g. "AAA,BBB" gives sealed data "AAA" and IV "BBB". Base-64 has no
     * commas, so a value written by encryptObject splits in two. The GCM tag length is 128 bits.
     */
    private Serializable decryptObject(SecretKey secretKey, String ciphertext) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException, ClassNotFoundException, InvalidAlgorithmParameterException {
        if (ciphertext == null) {
            return null;
        }

        String[] items = ciphertext.split(",");
        if (items.length != 2) {
            return null;
        }

        String ciphertext2 = items[0];
        String ciphertext2iv = items[1];

        ByteArrayInputStream i = new ByteArrayInputStream(Base64.decode(ciphertext2, Base64.DEFAULT));

        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, Base64.decode(ciphertext2iv, Base64.DEFAULT)));

        ObjectInputStream si = new ObjectInputStream(i);
        // The stream must hold a SealedObject; any other type raises ClassCastException, which
        // readValue handles separately.
        SealedObject so = (SealedObject) si.readObject();
        return (Serializable) so.getObject(c);
    }

    private static String encryptObject(SecretKey secretKey, Serializable object) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, IOException, InvalidAlgorithmParameterException, BadPaddingException {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        // With no parameters given, the GCM cipher picks its own IV, which getIV reads back after
        // sealing.
        c.init(Cipher.ENCRYPT_MODE, secretKey);

        SealedObject so = new SealedObject(object, c);

        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ObjectOutputStream so2 = new ObjectOutputStream(o);
        so2.writeObject(so);
        so2.flush();

        // Stored format is the base-64 sealed object, a comma, then the base-64 IV, matching the
        // split in decryptObject.
        return Base64.encodeToString(o.toByteArray(), Base64.DEFAULT) + "," + Base64.encodeToString(c.getIV(), Base64.DEFAULT);
    }


	/**
	 * Looks up the entry under the same alias the constructor creates, with no protection
	 * parameter.
	 */
	private SecretKey getSecretKey2() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry)keyStore.getEntry("DSB_SDK_ALIAS_v2", null);
        return secretKeyEntry.getSecretKey();
    }

    public void clear() {
        editor.clear();
        // commit writes to storage before returning.
        editor.commit();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    @Override
    public Serializable readValue(String key)  {
        try {
            // A missing key gives null ciphertext, which decryptObject turns into a null result
            // without error.
            String ciphertext = preferences.getString(key, null);
            return decryptObject(getSecretKey2(), ciphertext);
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException | ClassNotFoundException | InvalidAlgorithmParameterException e) {
            DebugLogger.getInstance().log(this, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Failed to deserialize object: " + e.getMessage(), true);
        } catch (ClassCastException e) { // В случае если структура данных не соответствует протоколу приложения очищаем и прекращаем работу
	        // The removal is staged on the shared editor but not committed here; the next commit
	        // through that editor writes it.
	        editor.remove(key);
	        DebugLogger.getInstance().log(this, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Failed to deserialize object: " + e.getMessage(), true);
        }
        return null;
    }

    @Override
    public void writeValue(String key, Serializable object) {
        try {
            // A failed write is only logged, and any value stored earlier under the key stays in
            // place.
            String result = encryptObject(getSecretKey2(), object);
            editor.putString(key, result);
            editor.commit();
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException | KeyStoreException | UnrecoverableEntryException | IOException | InvalidAlgorithmParameterException | BadPaddingException e) {
            DebugLogger.getInstance().log(this, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Failed to serialize object: " + e.getMessage(), true);
        }
    }
}
