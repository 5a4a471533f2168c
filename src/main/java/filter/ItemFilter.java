/*
 * Contract for testing one item or a whole list of items against a condition.
 */
package filter;

import java.util.List;

public interface ItemFilter {
	boolean matches(Item item);
    boolean matches(List<Item> list);	
}
