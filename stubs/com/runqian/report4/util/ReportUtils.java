/*
 * Stand-in for the RunQian report engine's export utilities: a filled report written to a file as plain text
 * (UTF-8): its title, an empty line, then its rows, cells separated by tabs.
 */
package com.runqian.report4.util;

import com.runqian.report4.usermodel.IReport;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

public class ReportUtils {

	public static void exportToPDF(String path, IReport report) throws Exception {
		write(path, report);
	}

	public static void exportToDOC(String path, IReport report) throws Exception {
		write(path, report);
	}

	private static void write(String path, IReport report) throws Exception {
		Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
		try {
			out.write(report.getTitle() + "\n\n");
			for (List<String> row : report.getRows()) {
				for (int i = 0; i < row.size(); i++) {
					out.write((i > 0 ? "\t" : "") + row.get(i));
				}
				out.write("\n");
			}
		} finally {
			out.close();
		}
	}
}
