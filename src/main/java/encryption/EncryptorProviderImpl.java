/*
 * Implements EncryptorProvider by passing the fixed model from EncryptorModelFactory and the
 * caller's shared secret key to EncryptorFactory. It returns the symmetric encryptor that
 * EncryptorFactory builds.
 */
package encryption;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.legacy.api.EncryptorFactory;
import com.selrelix.offline.encryptorProvider.EncryptorProvider;

import java.security.Key;

public class EncryptorProviderImpl implements EncryptorProvider {
    @Override
    public SymmetricalEncryptor providesSymmetricalEncryptor(Key sharedSecret) {
        return EncryptorFactory.getSymmetricEncryptor(EncryptorModelFactory.createModel(), sharedSecret);
    }
}
