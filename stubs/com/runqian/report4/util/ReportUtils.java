/* Stand-in for the RunQian report engine's export utilities: a filled report written to a file. */
package com.runqian.report4.util;

import com.runqian.report4.usermodel.IReport;

public class ReportUtils {

	public static void exportToPDF(String path, IReport report) throws Exception {
		throw new UnsupportedOperationException("exportToPDF");
	}

	public static void exportToDOC(String path, IReport report) throws Exception {
		throw new UnsupportedOperationException("exportToDOC");
	}
}
