package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.KeyBasedEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.RsaKeysManager;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.RsaSigner;
import com.selrelix.selrelix_sdk.encryptor.exceptions.DecryptionException;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SaveRsaKeyEncryption;
import com.selrelix.selrelix_sdk.encryptor.legacy.files.FilesHandler;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

public final class RsaKeyHandler implements AsymmetricalEncryptor, RsaKeysManager, RsaSigner {
    /**
     * Encrypts the received byte array with RSA and returns the result Base64 encoded.
     *
     * @param inBytes        that need to be encrypted.
     * @param encryptionKey:(Key) The public or private key.
     * @return The encrypted byte array, or an empty array on failure.
     */
    @Override
    public final byte[] encrypt(final byte[] inBytes, Key encryptionKey) {
        byte[] cipherText;
        try {
            if (inBytes == null) {
                throw new IllegalArgumentException("Null input data");
            }
            if (encryptionKey == null) {
                throw new IllegalArgumentException();
            }
            final Cipher cipher;
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, encryptionKey);
            cipherText = cipher.doFinal(inBytes);
            byte[] encode = Base64.encodeToString(cipherText, Base64.DEFAULT).replace("\n", "").getBytes();
            return encode;
        } catch (Exception e) {
            return new byte[0];
        }
    }
    /**
     * Decodes the received Base64 byte array and decrypts it with RSA.
     *
     * @param inBytes        that need to be decrypted.
     * @param encryptionKey: The public or private key.
     * @return The decrypted byte array.
     */
    @Override
    public final byte[] decrypt(final byte[] inBytes, Key encryptionKey) throws SDKException {
        byte[] deCipherText;
        try {

            if (inBytes == null) {
                throw new IllegalArgumentException("Null input data");
            }
            if (encryptionKey == null) {
                throw new IllegalArgumentException();
            }
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, encryptionKey);

            byte[] encode = Base64.decode(inBytes, Base64.DEFAULT);
            deCipherText = cipher.doFinal(encode);
            return deCipherText;
        } catch (Exception e) {
            throw new DecryptionException(e.getMessage());
        }
    }
    /**
     * Generates a Public/ Private RSA key pair.
     *
     * @param keyLength:( int ) Key length in bits.
     * @return Account Pair Key.
     */

    @Override
    public final AccountPairKey getRSAPairKey(final int keyLength) {
        AccountPairKey accountPairKey = new AccountPairKey();
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(keyLength);
            KeyPair keyPair = keyGen.genKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();
            KeyFactory fact = KeyFactory.getInstance("RSA");
            accountPairKey.pblKey = fact.getKeySpec(publicKey,RSAPublicKeySpec.class);
            accountPairKey.prvKey = fact.getKeySpec(privateKey,RSAPrivateKeySpec.class);
        } catch (Exception e) {
            String error = e.getMessage();
            LogUtils.logWarningWithPriority(RsaKeyHandler.class.getCanonicalName(),"getRSAPairKey", error, LogMessagePriority.IMPORTANT_AND_URGENT);
        }
        return accountPairKey;
    }

    public KeyBasedEncryptor encryptor;
    public Context context;
    public FilesHandler filesHandler;

    public RsaKeyHandler() {
    }

    public RsaKeyHandler(Context context, KeyBasedEncryptor encryptor, FilesHandler filesHandler) {
        this.context = context;
        this.encryptor = encryptor;
        this.filesHandler = filesHandler;
    }
    /*
        The private and public keys are saved in separate files, each holding the encrypted
        exponent and modulus.
     */
    @Override
    public final void createRSAPairKey(AccountPairKey accountPairKey,
                                       String tagAccount, // String that represents the user name inorder to generate a unique keys file
                                       String prvKey, // String that represents the private key tag
                                       String pblKey, // String that represents the public key tag
                                       Key encryptedKey) {  // Key used to encrypt the key parts.

        RSAPublicKeySpec publicKeySpec = accountPairKey.pblKey;
        RSAPrivateKeySpec privateKeySpec = accountPairKey.prvKey;
        if (publicKeySpec == null || privateKeySpec == null) {
            LogUtils.logWarningWithPriority(RsaKeyHandler.class.getCanonicalName(),"createRSAPairKey","Missing key specs", LogMessagePriority.IMPORTANT_AND_URGENT);
            return;
        }

        String prvModulus = privateKeySpec.getModulus().toString();
        String prvExponent = privateKeySpec.getPrivateExponent().toString();
        String pubModulus = publicKeySpec.getModulus().toString();
        String pubExponent = publicKeySpec.getPublicExponent().toString();
        try{

            String encodePubModulus = new String(encryptor.encrypt(pubModulus.getBytes(), encryptedKey));
            String encodePubExponent = new String(encryptor.encrypt(pubExponent.getBytes(), encryptedKey));

            String encodePrvModulus = new String(encryptor.encrypt(prvModulus.getBytes(), encryptedKey));
            String encodePrvExponent = new String(encryptor.encrypt(prvExponent.getBytes(), encryptedKey));

            saveRSAKey(tagAccount, prvKey, encodePrvExponent, encodePrvModulus);
            saveRSAKey(tagAccount, pblKey, encodePubExponent, encodePubModulus);

        }catch (SDKException sdkException) {
            LogUtils.logWarningWithPriority(RsaKeyHandler.class.getCanonicalName(),"SDKException",sdkException.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
    }
    // Joins the prefix and the key tag with '-' when a prefix is given.
    public final String buildKeyName(String tagAccount,String key){
        if(tagAccount !=null &&  tagAccount.length() > 0)
            return  String.format("%s-%s",tagAccount,key);
        return key;
    }

    /*
        It loads the encrypted exponent and modulus from the key file and
        decrypts them in order to generate the Private Key.
    */
    @Override
    public final RSAPrivateKey readRSAPrivateKeyFromFile(String tagPrefix, // String that represent the user name
                                                         String prvKey, // String that represent the key tag
                                                         Key encryptedKey) { // Key used to decrypt the key parts.

        String keyName = buildKeyName(tagPrefix, prvKey);
       PrivateKey reconstructedPrivateKey;
        try{
            Map<String,String> values = filesHandler.readFromFile(context,keyName,"exponent","modulus");
            String exponentText = new String(encryptor.decrypt(values.get("exponent").getBytes(),encryptedKey));
            String modulusText = new String(encryptor.decrypt(values.get("modulus").getBytes(),encryptedKey));

            reconstructedPrivateKey = (RSAPrivateKey) buildPrivateKey(exponentText, modulusText);

        }catch (SDKException sdkException) {
            LogUtils.logWarningWithPriority(RsaKeyHandler.class.getCanonicalName(),"SDKException",sdkException.getMessage(),LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return null;
        }
        return (RSAPrivateKey) reconstructedPrivateKey;
    }
    /*
         It loads the encrypted exponent and modulus from the key file and
         decrypts them in order to generate the public key.
     */
    @Override
    public final RSAPublicKey readRSAPublicKeyFromFile(
                                                       String tagPrefix, // String that represent the user name
                                                       String pblKey, // String that represent the public tag key.
                                                       Key encryptedKey) { // Key used to decrypt the key parts.

        String keyName = buildKeyName(tagPrefix, pblKey);
        PublicKey reconstructedPublicKey;
        try {
            Map<String,String> values = filesHandler.readFromFile(context,keyName,"exponent","modulus");
            String exponentText = new String(encryptor.decrypt(values.get("exponent").getBytes(),encryptedKey));
            String modulusText = new String(encryptor.decrypt(values.get("modulus").getBytes(),encryptedKey));

            reconstructedPublicKey = (RSAPublicKey) buildPublicKey(exponentText,modulusText);

        }catch (SDKException sdkException) {
            LogUtils.logWarningWithPriority(RsaKeyHandler.class.getCanonicalName(),"SDKException", sdkException.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return null;
        }
        return (RSAPublicKey) reconstructedPublicKey;


    }


    public final PrivateKey buildPrivateKey(String exponent, String modulus) throws DecryptionException{
        try{
            BigInteger exponentInt = new BigInteger(exponent);
            BigInteger modulusInt = new BigInteger(modulus);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = fact.generatePrivate(new RSAPrivateKeySpec(modulusInt,exponentInt));
            return privateKey;
        }catch (NoSuchAlgorithmException | InvalidKeySpecException e){
            throw new DecryptionException(e.getClass().getCanonicalName() +" -> "+e.getMessage());
        }
    }
    public final PublicKey buildPublicKey(String exponent,String modulus) throws SDKException {
        try{
            BigInteger exponentInt = new BigInteger(exponent);
            BigInteger modulusInt = new BigInteger(modulus);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            PublicKey publicKey = fact.generatePublic(new RSAPublicKeySpec(modulusInt,exponentInt));
            return publicKey;
        }catch (NoSuchAlgorithmException | InvalidKeySpecException e){
            throw new DecryptionException(e.getClass().getCanonicalName() +" -> "+e.getMessage());
        }
    }

    @Override
    public final boolean removeKey(String tagAccount, String fileKey){
        String keyName = fileKey;
        if(tagAccount != null) {
            keyName = buildKeyName(tagAccount,fileKey);
        }
        return filesHandler.deleteFile(keyName);
    }
    /**
     * Signs the received byte array with SHA1WithRSA.
     *
     * @param inBytes        that need to be signed.
     * @param signatureKey: The private key.
     * @return The Base64 encoded signature.
     */
    @Override
    public final byte[] rsaSigning(final byte[] inBytes, RSAPrivateKey signatureKey) throws SDKException {
        try {
            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
            signature.initSign(signatureKey);
            signature.update(inBytes);
            byte[] signatureBytes = signature.sign();
            String base64EncodedSign = Base64.encodeToString(signatureBytes, Base64.DEFAULT);
            return base64EncodedSign.getBytes();
        } catch (NoSuchAlgorithmException | InvalidKeyException | java.security.SignatureException e) {
            throw new DecryptionException(e.getClass().getCanonicalName() +" -> "+e.getMessage());
        }
    }
    /**
     * Verifies a Base64 encoded SHA1WithRSA signature of the message.
     *
     * @param encodedKey The Base64 encoded signature.
     * @param message        The message that need to be verified
     * @param key            that the message will be verified by
     * @return A boolean value which represents if the unsigned message is verified or not.
     */
    @Override
    public final boolean rsaValidateSigning(String encodedKey, String message, RSAPublicKey key) throws SDKException {
        try {
            byte[] signature = Base64.decode(encodedKey, Base64.DEFAULT);
            byte[] plainTextBytes = message.getBytes("UTF8");
            java.security.Signature sig = java.security.Signature.getInstance("SHA1WithRSA");
            sig.initVerify(key);
            sig.update(plainTextBytes, 0, plainTextBytes.length);
            boolean result = sig.verify(signature);
            return result;
        }  catch (NoSuchAlgorithmException | InvalidKeyException| java.security.SignatureException |UnsupportedEncodingException e) {
            throw new DecryptionException(e.getClass().getCanonicalName() +" -> "+e.getMessage());
        }
    }
    /**
     * Saves the encrypted exponent and modulus of a key to a file. It also builds the
     * file name by concatenation with '-' char if the prefix is provided.
     * @param tagPrefix  The prefix to the file name.
     * @param prvKey     The key tag.
     * @param keyNameExp The encrypted key exponent.
     * @param keyNameMod The encrypted key modulus.
     */
    @Override
    public final void saveRSAKey(String tagPrefix, // String that represent the user name
                                 String prvKey, // String that represent the key tag
                                 String keyNameExp, // String that represent the encrypted exponent
                                 String keyNameMod) {// String that represent the encrypted modulus
        try{
            if (TextUtils.isEmpty(prvKey) || TextUtils.isEmpty(keyNameExp) || TextUtils.isEmpty(keyNameMod)) {
                throw new SaveRsaKeyEncryption("Null arguments");
            }
            String keyName = buildKeyName(tagPrefix, prvKey);
            filesHandler.saveToFile(keyName,keyNameExp,keyNameMod);
        }catch (SDKException sdkException) {
            LogUtils.logWarningWithPriority(RsaKeyHandler.class.getCanonicalName(),"SDKException",sdkException.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
    }

}
