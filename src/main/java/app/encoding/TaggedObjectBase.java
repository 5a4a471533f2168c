package app.encoding;

/**
 * A context-tagged element: tag number (obj), the element it wraps (baseObject), and whether the
 * tagging is explicit and of indefinite length.
 */
public abstract class TaggedObjectBase extends EncodedPrimitive implements ObjectElement {
    final int obj;
    final boolean explicit;
    final boolean indefinite = false;
    final Encodable baseObject;

    protected TaggedObjectBase(boolean explicit, int tagNo, Encodable baseObject) {
        this.explicit = explicit;
        this.obj = tagNo;
        this.baseObject = baseObject;
    }
}
