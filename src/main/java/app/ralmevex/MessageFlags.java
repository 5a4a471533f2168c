package app.ralmevex;

/**
 * Holds message status flags.
 */
public class MessageFlags {
    /**
     * No code here sets it; it is false until a caller assigns it.
     */
    public boolean flagged;
}
