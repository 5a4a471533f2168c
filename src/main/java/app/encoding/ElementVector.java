package app.encoding;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements of a SEQUENCE or SET, in the order added.
 */
public class ElementVector {
    private final List<Encodable> elements = new ArrayList<>();

    public void add(Encodable element) {
        elements.add(element);
    }

    public Encodable get(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }
}
