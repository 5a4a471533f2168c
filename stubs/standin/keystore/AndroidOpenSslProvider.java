/*
 * STAND-IN for the platform's "AndroidOpenSSL" JCA provider (Conscrypt on a device), which SDK
 * code asks for by name when it decrypts with a key of the key store. Robolectric has no provider
 * of that name; this one offers "RSA/ECB/PKCS1Padding" by handing the work to the JDK's own RSA
 * cipher. Registered together with the key store stand-in by AndroidKeyStoreProvider.install().
 */
package standin.keystore;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Only RSA/ECB/PKCS1Padding is registered under the platform provider's name, unlike the real
 * AndroidOpenSSL provider, which offers many ciphers, signatures and digests; every engine call of
 * that cipher is forwarded to a SunJCE cipher made per instance. install() replaces any provider
 * of that name whose class is not this one, so it can be called again safely.
 */
public final class AndroidOpenSslProvider extends Provider {

    public static final String NAME = "AndroidOpenSSL";

    public AndroidOpenSslProvider() {
        super(NAME, "1.0", "Stand-in for the platform OpenSSL provider (RSA/ECB/PKCS1Padding)");
        put("Cipher.RSA/ECB/PKCS1Padding", RsaPkcs1CipherSpi.class.getName());
    }

    public static synchronized void install() {
        // a provider left by another Robolectric sandbox (other class loader) is replaced
        Provider registered = Security.getProvider(NAME);
        if (registered == null || registered.getClass() != AndroidOpenSslProvider.class) {
            Security.removeProvider(NAME);
            Security.addProvider(new AndroidOpenSslProvider());
        }
    }

    public static final class RsaPkcs1CipherSpi extends CipherSpi {
        private final Cipher delegate;

        public RsaPkcs1CipherSpi() throws GeneralSecurityException {
            delegate = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        }

        @Override
        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            if (!"ECB".equalsIgnoreCase(mode)) {
                throw new NoSuchAlgorithmException(mode);
            }
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            if (!"PKCS1Padding".equalsIgnoreCase(padding)) {
                throw new NoSuchPaddingException(padding);
            }
        }

        @Override
        protected int engineGetBlockSize() {
            return delegate.getBlockSize();
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return delegate.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return delegate.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return delegate.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            delegate.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
            delegate.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
            delegate.init(opmode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
            return delegate.update(input, inputOffset, inputLen);
        }

        @Override
        protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException {
            return delegate.update(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException {
            return delegate.doFinal(input, inputOffset, inputLen);
        }

        @Override
        protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return delegate.doFinal(input, inputOffset, inputLen, output, outputOffset);
        }
    }
}
