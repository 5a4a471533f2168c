package app.encoding;

/**
 * A DER SEQUENCE built from the elements given.
 */
public class SequencePrimitive extends ByteArrayWrapper {

    public SequencePrimitive(ElementVector v) {
        super(v);
    }
}
