/* Stand-in for the platform's child-row set: a Set that keeps the rows in the order they were added. */
package gbu.vo.foundation.base;

import java.util.LinkedHashSet;

public class ArraySet extends LinkedHashSet {

	private static final long serialVersionUID = 1L;
}
