/*
 * Turns certificates into SHA-1 hex pins and checks whether two pin lists share any entry.
 * extractPins runs each non-null certificate through extractPin. extractPin reads the
 * certificate's encoded public key and passes it through WrappedPairSequence. It then hashes only
 * the bytes that the sequence's getPublicKey returns, not the whole encoding. hasCommonPin then
 * compares such lists.
 */
package app.pinning;

import device.info.CommonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import app.encoding.ByteArrayWrapper;
import app.registration.WrappedPairSequence;

import net.teldalix.dsb.application.exceptions.CannotExtractPinsFromCertificates;

public class PinExtractor {

    /**
     * A null certificate is reported as a CannotExtractPinsFromCertificates rather than returning
     * null. A missing SHA-1 provider is rethrown as the same exception type, so callers only
     * handle one checked error.
     */
    private static String extractPin(Certificate certificate) throws CannotExtractPinsFromCertificates {

        String result = null;

        String algorithm = "SHA1";

        if (certificate == null) {
            throw new CannotExtractPinsFromCertificates("Certificates not found");
        } else {
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                //Find public key encoded content
                byte[] pubKey1 = certificate.getPublicKey().getEncoded();

                WrappedPairSequence seq1 = WrappedPairSequence.getInstance(ByteArrayWrapper.wrap((Object) pubKey1));
                byte[] pubKey2 = seq1.getPublicKey().toBytes();

                result = CommonUtils.toHex(md.digest(pubKey2));

            } catch (NoSuchAlgorithmException e) {
                throw new CannotExtractPinsFromCertificates(e.getMessage());
            }
        }
        return result;
    }


    /**
     * Pins come out in array order, and duplicates are kept. Null entries are skipped, so an array
     * of only nulls yields an empty list. A null array itself throws NullPointerException from the
     * loop.
     */
    public List<String> extractPins(Certificate[] certificates) throws CannotExtractPinsFromCertificates {
        List<String> result = new ArrayList();

        for (Certificate c : certificates) {
            if (c != null) {
                String s = extractPin(c);

                if (!s.isEmpty()) {
                    result.add(s);
                }
            }
        }
        return result;
    }

    //if found common pin
    public boolean hasCommonPin(List<String> requested, List<String> retrieved) {

        //Retain only the elements in this collection "retrieved" that are matching with pins in
        // "requested" collection
        List<String> temp=new ArrayList<>(retrieved);
        // retainAll runs on a copy, so the caller's retrieved list is left unchanged. For example,
        // requested [a,b] and retrieved [c,b] leave temp as [b], which gives true. If either list
        // is empty, the result is false.
        temp.retainAll(requested);

        return !temp.isEmpty();
    }
}
