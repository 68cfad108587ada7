/*
 * Stand-in for the Spring Rich Client sort indicator of a table (its client property "TableSortIndicator"): a
 * click on a column header sorts by that column, a second click the other way; the listener does the sorting.
 */
package org.springframework.richclient.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class TableSortIndicator {

	private final ColumnSortList columnSortList = new ColumnSortList();

	public TableSortIndicator(final JTable table, final Runnable onSort) {
		table.putClientProperty("TableSortIndicator", this);
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = table.columnAtPoint(e.getPoint());
				if (col >= 0) {
					columnSortList.toggle(table.convertColumnIndexToModel(col));
					onSort.run();
				}
			}
		});
	}

	public ColumnSortList getColumnSortList() {
		return columnSortList;
	}
}
