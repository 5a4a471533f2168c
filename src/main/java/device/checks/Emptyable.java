/*
 * Lets a type report whether it holds no content.
 */
package device.checks;

public interface Emptyable {
    boolean isEmpty();
}
