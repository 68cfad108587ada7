/* Stand-in for the Spring Rich Client sort order of a table column. */
package org.springframework.richclient.table;

public final class SortOrder {

	public static final SortOrder ASCENDING = new SortOrder();
	public static final SortOrder DESCENDING = new SortOrder();

	private SortOrder() {
	}
}
