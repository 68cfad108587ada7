/* Stand-in for the Spring Rich Client column sort: which column, at which level, in which order. */
package org.springframework.richclient.table;

public class ColumnToSort {

	private final int level;
	private final int columnIndex;
	private final SortOrder sortOrder;

	public ColumnToSort(int level, int columnIndex, SortOrder sortOrder) {
		this.level = level;
		this.columnIndex = columnIndex;
		this.sortOrder = sortOrder;
	}

	public int getLevel() {
		return level;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}
}
