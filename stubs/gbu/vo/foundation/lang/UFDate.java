/* Stand-in for the platform's date value: a day written 'yyyy-MM-dd'. */
package gbu.vo.foundation.lang;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UFDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String date;

	public UFDate(String date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		try {
			this.date = f.format(f.parse(date == null ? "" : date.trim()));
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date (yyyy-MM-dd): " + date);
		}
	}

	public boolean after(UFDate when) {
		return date.compareTo(when.date) > 0;
	}

	public boolean before(UFDate when) {
		return date.compareTo(when.date) < 0;
	}

	public int getYear() {
		return Integer.parseInt(date.substring(0, 4));
	}

	public boolean equals(Object o) {
		return o instanceof UFDate && date.equals(((UFDate) o).date);
	}

	public int hashCode() {
		return date.hashCode();
	}

	public String toString() {
		return date;
	}
}
