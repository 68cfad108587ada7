package gbu.util.foundation;

import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.lang.UFDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date helpers of the project. */
public class DateUtil {

	public static Date getSysDate() {
		return new Date();
	}

	public static Date stringToDate(String s, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(s);
		} catch (ParseException e) {
			throw new BusinessException("日期格式不正确：" + s + "（" + pattern + "）");
		}
	}

	/** The date of a 'yyyy-MM-dd' text; null for null or empty text. */
	public static UFDate getUFDate(String s) {
		return s == null || s.trim().length() == 0 ? null : new UFDate(s.trim());
	}
}
