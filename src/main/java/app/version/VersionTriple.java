/*
 * Holds three version texts; getMajor and getMinor parse theirs as decimal int on every call,
 * throwing NumberFormatException for non-numeric or null text.
 */
package app.version;

public class VersionTriple {

    private final String majorText, labelText, minorText;

    public VersionTriple(String majorText, String labelText, String minorText) {
        this.majorText = majorText;
        this.labelText = labelText;
        this.minorText = minorText;
    }

    public int getMinor() {
        return Integer.parseInt(minorText);
    }

    public int getMajor() {
        return Integer.parseInt(majorText);
    }

    public String getLabel() {
        return labelText;
    }
}
