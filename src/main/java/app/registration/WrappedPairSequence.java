package app.registration;

import java.util.Enumeration;

import app.encoding.ByteArrayWrapper;
import app.encoding.ElementVector;
import app.encoding.EncodableSequence;
import app.encoding.EncodedPrimitive;
import app.encoding.KeyBits;
import app.encoding.SequencePrimitive;

/**
 * The object that wraps a PairSequence together with a KeyBits value.
 * <p>
 * Structure:
 * <br>
 * <pre>
 * WrappedPairSequence ::= SEQUENCE {
 *                       algorithmId     PairSequence,
 *                       publicKey       KeyBits }
 * </pre>
 */
public class WrappedPairSequence
        extends EncodableSequence {
    private PairSequence algorithmId;
    private KeyBits publicKey;

    /**
     * Exactly two elements are required, read in order as algorithmId and then publicKey.
     */
    public WrappedPairSequence(ByteArrayWrapper seq) {
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }

        Enumeration e = seq.getObjects();
        // Each element is converted by its own type's getInstance, which may throw if the content
        // does not match.
        this.algorithmId = PairSequence.getInstance(e.nextElement());
        this.publicKey = KeyBits.getInstance(e.nextElement());
    }

    /**
     * Return a WrappedPairSequence object from the given object.
     * <p>
     * Accepted inputs:
     * <ul>
     * <li> null &rarr; null
     * <li> {@link WrappedPairSequence} object
     * <li> {@link ByteArrayWrapper#getInstance(Object) ByteArrayWrapper} input formats with WrappedPairSequence structure inside
     * </ul>
     *
     * @param obj the object we want converted.
     */
    public static WrappedPairSequence getInstance(Object obj) {
        if (obj instanceof WrappedPairSequence) {
            return (WrappedPairSequence) obj;
        } else if (obj != null) {
            return new WrappedPairSequence(ByteArrayWrapper.getInstance(obj));
        } else {
            return null;
        }
    }

    @Override
    public EncodedPrimitive toPrimitive() {
        ElementVector v = new ElementVector();
        // This order must match the constructor's reading order so parsing an encoded value gives
        // the same fields.
        v.add(this.algorithmId);
        v.add(this.publicKey);
        return new SequencePrimitive(v);
    }

    public KeyBits getPublicKey() {
        // Returns the stored instance itself.
        return publicKey;
    }
}
