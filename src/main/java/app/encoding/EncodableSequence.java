package app.encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of structured values: a subclass builds its primitive form (usually a SequencePrimitive of
 * its fields), and the DER bytes are taken from that.
 */
public abstract class EncodableSequence implements Encodable {

    @Override
    public abstract EncodedPrimitive toPrimitive();

    public byte[] getEncoded() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new EncodingStream(bytes).writeObject(this);
        return bytes.toByteArray();
    }
}
