/*
 * Holds the elements of a DER SEQUENCE and writes them as one element: tag 0x30, the definite
 * length of the summed element encodings, then each element in order. getInstance turns DER bytes
 * or any Encodable into a sequence through EncodedPrimitive.fromBytes or toPrimitive, and rejects
 * any other kind of object.
 */
package app.encoding;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A DER SEQUENCE: its elements in order. getInstance and wrap also read one from DER bytes.
 */
public abstract class ByteArrayWrapper extends EncodedPrimitive {
    final Vector<Encodable> elements = new Vector<>();

    ByteArrayWrapper(ElementVector v) {
        for (int i = 0; i < v.size(); i++) {
            elements.addElement(v.get(i));
        }
    }

    public static ByteArrayWrapper getInstance(Object obj) {
        // Null comes back as null, and a sequence comes back as itself without parsing.
        if (obj == null || obj instanceof ByteArrayWrapper) {
            return (ByteArrayWrapper) obj;
        }
        EncodedPrimitive primitive;
        if (obj instanceof byte[]) {
            primitive = fromBytes((byte[]) obj);
        } else if (obj instanceof Encodable) {
            primitive = ((Encodable) obj).toPrimitive();
        } else {
            throw new IllegalArgumentException("Unknown object in getInstance: " + obj.getClass().getName());
        }
        if (primitive instanceof ByteArrayWrapper) {
            return (ByteArrayWrapper) primitive;
        }
        // Bytes or an Encodable whose primitive form is another element type, for example an
        // OBJECT IDENTIFIER, end here.
        throw new IllegalArgumentException("Not a sequence: " + primitive.getClass().getName());
    }

    /** The sequence held in DER bytes (or in an Encodable). */
    public static ByteArrayWrapper wrap(Object obj) {
        return getInstance(obj);
    }

    public int size() {
        return elements.size();
    }

    public Encodable getObjectAt(int index) {
        return elements.elementAt(index);
    }

    public Enumeration getObjects() {
        return elements.elements();
    }

    @Override
    boolean isConstructed() {
        return true;
    }

    /**
     * Adds up the whole encoding of each element, so each element's own tag and length bytes are
     * counted.
     */
    int contentsLength() throws IOException {
        int length = 0;
        for (Encodable element : elements) {
            length += element.toPrimitive().encodedLength();
        }
        return length;
    }

    @Override
    int encodedLength() throws IOException {
        int length = contentsLength();
        // Example: two elements of 3 bytes each give contents 6, so 1 tag byte + 1 length byte + 6
        // = 8.
        return 1 + LengthCalculator.lengthOfLength(length) + length;
    }

    @Override
    void encode(EncodingStream out) throws IOException {
        out.writeTag(0x30);
        out.writeLength(contentsLength());
        for (Encodable element : elements) {
            out.writeObject(element);
        }
    }
}
