package app.encoding;

/**
 * Anything that can be written in DER: it hands out its primitive form.
 */
public interface Encodable {

    EncodedPrimitive toPrimitive();
}
