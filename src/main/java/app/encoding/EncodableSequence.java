package app.encoding;

/**
 * Base of structured values: a subclass builds its primitive form (usually a SequencePrimitive of
 * its fields).
 */
public abstract class EncodableSequence implements Encodable {

    @Override
    public abstract EncodedPrimitive toPrimitive();
}
