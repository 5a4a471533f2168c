/*
 * Encodes a collection of Encodable elements as one length-prefixed group. The content length is
 * the sum of each element's primitive encoded length, computed once and cached. encode writes a
 * tag and that length, then streams every element.
 */
package app.encoding;

import java.io.IOException;
import java.util.Enumeration;

public class EncodableSet extends BaseEncodable {
    /**
     * -1 marks the sum as not yet computed; computeLength stores it on first use and later calls
     * reuse it.
     */
    private int cachedLength = -1;

    public EncodableSet() {
    }

    public EncodableSet(ElementVector v) {
        super(v, false);
    }

    private int computeLength() throws IOException {
        int length;
        if (this.cachedLength < 0) {
            length = 0;
            Enumeration en = getObjects();
            while (en.hasMoreElements()) {
                length += ((Encodable) en.nextElement()).toPrimitive().getPrimitive().encodedLength();
            }
            this.cachedLength = length;
        }
        length = this.cachedLength;
        return length;
    }

    @Override
    void encode(EncodingStream out) throws IOException {
        EncodingStream objectOut = out.getSubStream();
        int length = computeLength();
        out.writeTag(49);
        out.writeLength(length);
        Enumeration en = getObjects();
        while (en.hasMoreElements()) {
            objectOut.writeObject((Encodable) en.nextElement());
        }
    }

    @Override
    int encodedLength() throws IOException {
        int length = computeLength();
        // One tag byte, plus the length field, plus the content; e.g. elements of 3, 4 and 5 bytes
        // give 13 + lengthOfLength(12).
        return (LengthCalculator.lengthOfLength(length) + 1) + length;
    }
}
