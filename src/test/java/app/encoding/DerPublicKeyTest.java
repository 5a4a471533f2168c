package app.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.security.KeyPairGenerator;
import java.util.Arrays;

import app.registration.PairSequence;
import app.registration.WrappedPairSequence;

/**
 * The public key structure certificate pinning reads its key bits from.
 */
public class DerPublicKeyTest {

    @Test
    public void subjectPublicKeyInfoIsReadAndWrittenBack() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        byte[] encoded = generator.generateKeyPair().getPublic().getEncoded();

        WrappedPairSequence info = WrappedPairSequence.getInstance(ByteArrayWrapper.wrap((Object) encoded));
        byte[] keyBits = info.getPublicKey().toBytes();

        // the key bits are the PKCS#1 RSAPublicKey at the end, after the unused-bits byte
        assertArrayEquals(Arrays.copyOfRange(encoded, encoded.length - keyBits.length, encoded.length), keyBits);
        assertEquals(0, encoded[encoded.length - keyBits.length - 1]);
        assertEquals(0x30, keyBits[0]);
        ByteArrayWrapper algorithm = ByteArrayWrapper.getInstance(PairSequence.getInstance(
                ByteArrayWrapper.getInstance(encoded).getObjectAt(0)).toPrimitive());
        assertEquals("1.2.840.113549.1.1.1", ObjectIdentifier.getInstance(algorithm.getObjectAt(0)).getId());
        assertArrayEquals(encoded, info.getEncoded());
    }

    @Test(expected = EncodingException.class)
    public void truncatedEncodingIsRejected() throws Exception {
        byte[] encoded = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded();
        ByteArrayWrapper.wrap((Object) Arrays.copyOf(encoded, encoded.length - 1));
    }
}
