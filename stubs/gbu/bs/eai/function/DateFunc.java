/*
 * Stand-in for the platform's EAI date functions (gbu.bs.eai.function.DateFunc): curdate() is today as yyyy-MM-dd.
 */
package gbu.bs.eai.function;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFunc {

	public static String curdate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
