/*
 * Static helpers that check a SHA256withRSA signature over a UTF-8 string, hex-encode an MD5
 * digest, encrypt text with a public key into single-line base-64, and build an RSA public key
 * from hex modulus and exponent strings. The methods share no state. Failures are logged through
 * the debug logger and end as false, an empty string or null, except in encryption, which
 * rethrows.
 */
package crypto;

import device.DebugLogger;
import device.StackUtils;
import device.info.CommonUtils;
import device.info.StringDecoder;
import deviceid.DeviceIdProvider;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Functions for signature verification, hashing and public key encryption of text
 */
@SuppressWarnings("unused")
public class EncryptHelper {
	private static final Object tag = "EncryptHelper";

	/**
	 * Constructing an instance only obtains the device-id provider singleton for this context; the
	 * static methods do not need an instance.
	 */
	public EncryptHelper(Context context) {
		DeviceIdProvider.getInstance(context);
	}

	/** verifies a base-64 encoded SHA256withRSA signature of a string */
	public static boolean verifySignature(String reqString, String signedByRequest) {
		// Empty input returns false before any decoding; a null argument would throw here, outside
		// the try.
		if(reqString.isEmpty() || signedByRequest.isEmpty()) return false;

		byte[] byteSignedByRequest;
		byte[] plainTextBytes;
		boolean result = false;
		RSAPublicKey key;
		try {
			byteSignedByRequest = Base64.decode(signedByRequest, Base64.DEFAULT);
			plainTextBytes = reqString.getBytes("UTF-8");

			// The verifying key comes from the shared utility, not from buildPublicKey below.
			key = CommonUtils.buildPublicKey();

			Signature sig = Signature.getInstance("SHA256WithRSA");

			sig.initVerify(key);
			sig.update(plainTextBytes, 0, plainTextBytes.length);
			result = sig.verify(byteSignedByRequest);
		} catch (Exception e) {
            // Any failure (bad base-64, key or algorithm) is logged and leaves result false, so
            // callers cannot tell a malformed signature from a non-matching one.
            DebugLogger.getInstance().log(tag, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "Error decode base64" + e.getMessage(), true);
		}
		return result;
	}

	// calculate MD5 hash
	public static String md5(String s) {
		// Stays empty if the digest or encoding is unavailable, so callers get an empty string
		// rather than null.
		String result = "";
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes("UTF-8"));
			byte[] messageDigest = digest.digest();

			// The 16 digest bytes are turned into a hex string by toHex.
			result = CommonUtils.toHex(messageDigest);

		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            DebugLogger.getInstance().log(tag, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "Exception: " + e.getMessage(), true);
		}

		return result;
	}

	// Encrypt a message to a base-64 encoded string
	public static String encrypt(String classified, Key publicKey) {

		// Stays null only when the try fails, and that path throws, so the base-64 step always
		// receives bytes.
		byte[] cipherText = null;


		try {
			// The cipher transformation name is produced at run time by the decoder.
			final Cipher cipher = Cipher.getInstance(StringDecoder.decode(StringDecoder.encodedChars));
			// Encrypt using the public key of the other party
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// The text is UTF-8 encoded before encryption, and line breaks added by the DEFAULT
			// base-64 flag are stripped afterwards so the result is one line.
			cipherText = cipher.doFinal(classified.getBytes("UTF-8"));
		} catch (Exception e) {
            DebugLogger.getInstance().log(tag, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "Exception: " + e.getMessage(), true);
            // Unlike the other helpers, failure is rethrown with the original cause attached.
            throw new IllegalStateException("Encryption failed", e);
		}

		// base-64 encode the resulting ciphertext string
		final String result = Base64.encodeToString(cipherText, Base64.DEFAULT);
		// remove line breaks
		return result.replace("\n", "");
	}

	/**
	 * Both arguments are parsed as hex, e.g. EXPONENT "10001" gives 65537; the trip through
	 * toByteArray and back keeps the same value. Returns null when the RSA factory or key spec is
	 * rejected.
	 */
	public static RSAPublicKey buildPublicKey(String MODULUS,String EXPONENT) {

		byte[] Exp = new BigInteger(EXPONENT,16).toByteArray();
		byte[] Mod = new BigInteger(MODULUS,16).toByteArray();
		RSAPublicKey key =null;
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			RSAPublicKeySpec pubSpec = new RSAPublicKeySpec(new BigInteger(Mod), new BigInteger(Exp));
			try {
				key = (RSAPublicKey) factory.generatePublic(pubSpec);

			} catch (InvalidKeySpecException ignored) {
			}
		} catch (NoSuchAlgorithmException ignored) {
		}
		return key;
	}
		
}
