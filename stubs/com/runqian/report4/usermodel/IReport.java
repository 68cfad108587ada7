/*
 * Stand-in for the RunQian report engine's filled report (com.runqian.report4.usermodel.IReport): a title and
 * the rows of cells under it, as the report was filled.
 */
package com.runqian.report4.usermodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final List<List<String>> rows = new ArrayList<List<String>>();

	public IReport(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** Adds a row; each cell is shown as its text (empty for null). */
	public void addRow(Object[] cells) {
		List<String> row = new ArrayList<String>();
		for (Object c : cells) {
			row.add(c == null ? "" : c.toString());
		}
		rows.add(row);
	}

	public List<List<String>> getRows() {
		return rows;
	}

	/** A copy of the report. */
	public Object deepClone() {
		IReport copy = new IReport(title);
		for (List<String> row : rows) {
			copy.addRow(row.toArray());
		}
		return copy;
	}
}
