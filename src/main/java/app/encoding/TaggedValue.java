/*
 * Encodes a tagged wrapper around baseObject in one of three forms chosen by the inherited
 * explicit and indefinite flags, and keeps encodedLength in step with encode so both count the
 * same bytes. The explicit form passes an empty byte array to writeTag as content. The implicit
 * indefinite form writes a tag, the base's length and then the whole base encoding. The implicit
 * definite form writes a tag and then the base encoding with its own first byte removed.
 * isConstructed reports true for explicit and for indefinite, and otherwise defers to the base
 * primitive.
 */
package app.encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Tagged object whose encoding depends on the explicit and indefinite flags.
 */
public class TaggedValue
    extends TaggedObjectBase
{
    private static final byte[] emptyBytes = new byte[0];

    public TaggedValue(boolean explicit, int tagNo, Encodable o)
    {
        super(explicit, tagNo, o);
    }

    @Override
    boolean isConstructed()
    {
        if (!explicit)
        {
            if (indefinite)
            {
                return true;
            }

            return baseObject.toPrimitive().getPrimitive().isConstructed();
        }

        return true;
    }

    @Override
    void encode(EncodingStream out) throws IOException
    {
        if (!explicit)
        {
            EncodedPrimitive primitive = baseObject.toPrimitive().getPrimitive();

            if (indefinite)
            {
                out.writeTag(160, obj);
                out.writeLength(primitive.encodedLength());
                out.writeObject((Encodable) primitive);
            }
            else
            {
                // Uses 160 when the base primitive is constructed, otherwise 128. This tag replaces
                // the base primitive's own one, so only its length and contents follow.
                out.writeTag(primitive.isConstructed() ? 160 : 128, obj);
                // The base is encoded into a scratch buffer and copied from index 1, dropping
                // exactly one leading byte; e.g. a 5-byte base encoding contributes its last 4
                // bytes.
                ByteArrayOutputStream base = new ByteArrayOutputStream();
                primitive.encode(new EncodingStream(base));
                out.write(Arrays.copyOfRange(base.toByteArray(), 1, base.size()));
            }
        }
        else
        {
            out.writeTag(160, obj, emptyBytes);
        }
    }

    @Override
    int encodedLength() throws IOException
    {
        if (!explicit)
        {
            int baseLength = baseObject.toPrimitive().getPrimitive().encodedLength();
            if (indefinite)
            {
                return LengthCalculator.getEncodableLength(obj) + LengthCalculator.lengthOfLength(baseLength) + baseLength;
            }
            else
            {
                // Mirrors the one-byte drop in encode: a 5-byte base counts as
                // getEncodableLength(obj) plus 4.
                return LengthCalculator.getEncodableLength(obj) + (baseLength - 1);
            }
        }
        else
        {
            return LengthCalculator.getEncodableLength(obj) + 1;
        }
    }
}
