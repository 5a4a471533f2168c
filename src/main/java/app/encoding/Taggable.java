package app.encoding;

/**
 * Marks an element that carries a context-specific tag around another element.
 */
public interface Taggable {
}
