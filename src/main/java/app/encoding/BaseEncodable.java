package app.encoding;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base of SET values: the elements, kept in the order given; subclasses write them.
 */
public abstract class BaseEncodable extends EncodedPrimitive {
    private final Vector<Encodable> elements = new Vector<>();

    protected BaseEncodable() {
    }

    /** Sorting is not done here: the elements keep the vector's order. */
    protected BaseEncodable(ElementVector v, boolean doSort) {
        for (int i = 0; i < v.size(); i++) {
            elements.addElement(v.get(i));
        }
    }

    public Enumeration getObjects() {
        return elements.elements();
    }

    @Override
    boolean isConstructed() {
        return true;
    }
}
