/*
 * Empty type used as the element that item filters test.
 */
package filter;

public class Item {
}
