/*
 * Holds an identifier with an optional parameters element and converts both ways. getInstance
 * returns an existing PairSequence as is, maps null to null, and otherwise reads one through
 * ByteArrayWrapper.getInstance. toPrimitive rebuilds a SequencePrimitive with the identifier first
 * and the parameters only when present.
 */
package app.registration;

import app.encoding.ByteArrayWrapper;
import app.encoding.ElementVector;
import app.encoding.Encodable;
import app.encoding.EncodableSequence;
import app.encoding.EncodedPrimitive;
import app.encoding.ObjectIdentifier;
import app.encoding.SequencePrimitive;

/**
 * The object that contains OID and Parameter.
 * <p>
 * Structure:
 * <br>
 * <pre>
 * PairSequence ::= SEQUENCE {
 *                    identifier OBJECT IDENTIFIER,
 *                    parameters OPTIONAL }
 * </pre>
 */
public class PairSequence
        extends EncodableSequence {

    private ObjectIdentifier identifier;
    private Encodable parameters;

    private PairSequence(ByteArrayWrapper seq) {
        int count = seq.size();
        // Only one or two elements are accepted; a size of 0 or 3 throws IllegalArgumentException.
        if (count < 1 || count > 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }

        this.identifier = ObjectIdentifier.getInstance(seq.getObjectAt(0));
        // With one element the parameters stay null, which toPrimitive then leaves out.
        this.parameters = count == 2 ? seq.getObjectAt(1) : null;
    }

    public static PairSequence getInstance(Object obj) {
        if (obj instanceof PairSequence) {
            return (PairSequence) obj;
        } else if (obj != null) {
            return new PairSequence(ByteArrayWrapper.getInstance(obj));
        } else {
            return null;
        }
    }

    @Override
    public EncodedPrimitive toPrimitive() {
        ElementVector v = new ElementVector();
        v.add(identifier);
        if (this.parameters != null) {
            v.add(this.parameters);
        }

        return new SequencePrimitive(v);
    }
}
