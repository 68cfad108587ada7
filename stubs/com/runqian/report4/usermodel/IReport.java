/* Stand-in for the RunQian report engine's filled report (com.runqian.report4.usermodel.IReport). */
package com.runqian.report4.usermodel;

public interface IReport {

	/** A copy of the report. */
	Object deepClone();
}
