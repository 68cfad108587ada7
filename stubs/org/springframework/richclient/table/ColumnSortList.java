/* Stand-in for the Spring Rich Client list of a table's column sorts, level 0 first. */
package org.springframework.richclient.table;

import java.util.ArrayList;
import java.util.List;

public class ColumnSortList {

	private final List<ColumnToSort> levels = new ArrayList<ColumnToSort>();

	public ColumnToSort[] getSortLevels() {
		return levels.toArray(new ColumnToSort[levels.size()]);
	}

	/** Sorts by a column first: ascending, or descending when it already was the first, ascending. */
	public void toggle(int columnIndex) {
		SortOrder order = SortOrder.ASCENDING;
		if (!levels.isEmpty() && levels.get(0).getColumnIndex() == columnIndex && levels.get(0).getSortOrder() == SortOrder.ASCENDING) {
			order = SortOrder.DESCENDING;
		}
		levels.clear();
		levels.add(new ColumnToSort(0, columnIndex, order));
	}
}
