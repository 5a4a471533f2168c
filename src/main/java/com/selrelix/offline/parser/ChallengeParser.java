package com.selrelix.offline.parser;

/**
 * Only the challenge is returned; the rest of the QR content stays with the implementation.
 */
public interface ChallengeParser {
    /**
     * Parses the content of a qr code and returns its challenge
     * @param content the qr code content
     * @return the qr challenge
     */
    String parse(String content);
}
