/*
 * Supplies a fixed encryptor model that uses the AES/CBC/PKCS5Padding cipher transformation.
 */
package encryption;

import com.selrelix.selrelix_sdk.encryptor.model.EncryptorModel;

public class EncryptorModelFactory {

    public static EncryptorModel createModel() {
        return new EncryptorModel("OA3R2SgbOyQhJu7=", "AES/CBC/PKCS5Padding");
    }
}
