/*
 * Joins the Encodable and Taggable contracts into one type, adding no members.
 */
package app.encoding;

public interface ObjectElement
    extends Encodable, Taggable
{
}
