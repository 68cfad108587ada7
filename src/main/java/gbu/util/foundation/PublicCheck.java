package gbu.util.foundation;

import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.lang.UFDate;

import java.util.ArrayList;
import java.util.List;

import nc.vo.eprk.enumtype.Gender;

/**
 * Field checks shared by the screens. Each String check returns "" when the value passes, otherwise its
 * messages, each ending in a newline; prefix (such as "员工的", "受益人的" or "") leads each message, and the
 * field is named "[证件号码]" so callers may rename it. Identity numbers follow GB 11643: 15 digits, or 17
 * digits and a check character (digit or X).
 */
public class PublicCheck {

	/** Widest identity number a column holds (identity_no varchar2(30)). */
	private static final int MAX_IDENTITY_LENGTH = 30;

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final String VERIFY_CHARS = "10X98765432";

	/** A length of an identity type's numbers must be 1 to 30. */
	public static void checkIdentity_length(Integer length) throws BusinessException {
		if (length == null || length.intValue() <= 0 || length.intValue() > MAX_IDENTITY_LENGTH) {
			throw new BusinessException("[证件号码]长度应满足：0＜长度＜＝" + MAX_IDENTITY_LENGTH + "！");
		}
	}

	public static boolean checkEmailAddress(String email) {
		return email != null && email.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** An empty post code passes; any other must be six digits. */
	public static String checkPostcode(String postcode) {
		if (postcode == null || "".equals(postcode.trim()) || postcode.matches("[0-9]{6}")) {
			return "";
		}
		return "[邮政编码]应为6位数字！\n";
	}

	/** True for a non-empty string of digits only. */
	public static boolean isDigit(String s) {
		return s != null && s.matches("[0-9]+");
	}

	/**
	 * The first 17 characters of an identity number: a 15-character number gets the century "19" after its
	 * 6-character area code, an 18-character one drops its check character; other values come back as they are.
	 */
	public static String converIdNo2Seventeen(String idNo) {
		if (idNo == null) {
			return null;
		}
		if (idNo.length() == 15) {
			return idNo.substring(0, 6) + "19" + idNo.substring(6);
		}
		if (idNo.length() == 18) {
			return idNo.substring(0, 17);
		}
		return idNo;
	}

	/** The check character of the first 17 digits of an identity number (GB 11643, ISO 7064 MOD 11-2). */
	public static String getVerify(String id17) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id17.charAt(i) - '0') * WEIGHTS[i];
		}
		return String.valueOf(VERIFY_CHARS.charAt(sum % 11));
	}

	/** Format errors of an identity-card number: empty, length other than 15 or 18, characters out of place. */
	public static String checkErrorId(String idNo, String prefix) {
		if (idNo == null || "".equals(idNo.trim())) {
			return prefix + "[证件号码]不可为空！\n";
		}
		if (idNo.length() != 15 && idNo.length() != 18) {
			return prefix + "[证件号码]应为15位或18位！\n";
		}
		if (!isWellFormed(idNo)) {
			return idNo.length() == 15 ? prefix + "[证件号码]15位号码应全为数字！\n"
					: prefix + "[证件号码]18位号码前17位应为数字，最后一位应为数字或X！\n";
		}
		return "";
	}

	/** The characters, gender and birthday checks together, for numbers whose mismatches are only warned of. */
	public static String checkWarningId(String idNo, Short gender, String birthday, String prefix) {
		if (idNo == null || "".equals(idNo.trim())) {
			return "";
		}
		return checkCharId(idNo, prefix) + checkGenderId(idNo, gender, prefix) + checkBirthdayId(idNo, birthday, prefix);
	}

	/** A 15- or 18-character number must hold digits only, but for an 18-character number's check character. */
	public static String checkCharId(String idNo, String prefix) {
		if (idNo == null || (idNo.length() != 15 && idNo.length() != 18)) {
			return "";
		}
		if (!isWellFormed(idNo)) {
			return prefix + "[证件号码]含有数字以外的字符！\n";
		}
		if (idNo.length() == 18 && !getVerify(idNo).equalsIgnoreCase(idNo.substring(17))) {
			return prefix + "[证件号码]校验位不正确！\n";
		}
		return "";
	}

	/** The sequence digit (odd for men, even for women) must agree with the gender entered. */
	public static String checkGenderId(String idNo, Short gender, String prefix) {
		if (gender == null || !isWellFormed(idNo)) {
			return "";
		}
		int seq = idNo.charAt(idNo.length() == 15 ? 14 : 16) - '0';
		Short idGender = seq % 2 == 1 ? Gender.MALE.getShort() : Gender.FEMALE.getShort();
		if (!idGender.equals(gender)) {
			return prefix + "[证件号码]与[性别]不一致！\n";
		}
		return "";
	}

	/** The birth date in the number must agree with the birthday entered (yyyy-MM-dd). */
	public static String checkBirthdayId(String idNo, String birthday, String prefix) {
		if (birthday == null || "".equals(birthday.trim()) || !isWellFormed(idNo)) {
			return "";
		}
		String idBirth = converIdNo2Seventeen(idNo).substring(6, 14);
		if (!idBirth.equals(birthday.trim().replace("-", ""))) {
			return prefix + "[证件号码]与[出生日期]不一致！\n";
		}
		return "";
	}

	/** The leave date may not lie after the work date. */
	public static List<String> checkLeaveDate(UFDate leaveDate, UFDate workDate) {
		List<String> errs = new ArrayList<String>();
		if (leaveDate != null && workDate != null && leaveDate.after(workDate)) {
			errs.add("[离职日期]应满足：离职日期＜＝系统当前日期！\n");
		}
		return errs;
	}

	/**
	 * A person's dates: none after the current date, and birth ≤ work ≤ joining the unit ≤ joining the plan,
	 * each compared with the nearest earlier date given; null dates are skipped.
	 */
	public static List<String> checkDate(UFDate birthDate, UFDate workDate, UFDate joinCorpDate, UFDate joinPlanDate,
			UFDate curDate) {
		String[] names = { "出生日期", "参加工作日期", "参加单位日期", "参加计划日期" };
		UFDate[] dates = { birthDate, workDate, joinCorpDate, joinPlanDate };
		List<String> errs = new ArrayList<String>();
		int prev = -1;
		for (int i = 0; i < dates.length; i++) {
			if (dates[i] == null) {
				continue;
			}
			if (curDate != null && dates[i].after(curDate)) {
				errs.add("[" + names[i] + "]应满足：" + names[i] + "＜＝系统当前日期！\n");
			}
			if (prev >= 0 && dates[prev].after(dates[i])) {
				errs.add("[" + names[i] + "]应满足：" + names[i] + "＞＝" + names[prev] + "！\n");
			}
			prev = i;
		}
		return errs;
	}

	/** 15 digits, or 17 digits and a digit or X (either case). */
	private static boolean isWellFormed(String idNo) {
		return idNo != null && idNo.matches("[0-9]{15}|[0-9]{17}[0-9Xx]");
	}
}
