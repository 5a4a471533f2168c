package app.core2;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.AesGcmEncryptor;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.GCMParameterSpec;

public abstract class AbstractGcmEncryptor implements AesGcmEncryptor {
  /**
   * Builds a GCM spec with a 128-bit authentication tag from the first {@code ivLength} bytes of {@code iv}.
   */
  public final AlgorithmParameterSpec gcmParameterSpec(byte[] iv, int ivLength) {
    return new GCMParameterSpec(128, iv, 0, ivLength);
  }
}
