/*
 * Tests PublicCheck's checks of personal data. It covers identity-number length, characters and
 * check digit, conversion to 17 digits, and agreement with gender and birth date. It also covers
 * e-mail, postcode, digits, the identity length setting, and date order. Most checks return
 * message text that is empty when valid; each message starts with the caller's subject text and
 * ends in a newline.
 */
package gbu.util.foundation;

import static org.junit.Assert.*;

import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.lang.UFDate;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PublicCheckTest {
	// The standard's own example: a woman born 1949-12-31, check character X; and its 15-digit form.
	private static final String ID18 = "11010519491231002X";
	private static final String ID15 = "110105491231002";
	/**
	 * Gender codes passed to the checks as Short.
	 */
	private static final Short MALE = 1, FEMALE = 2;

	@Test
	public void identityNumberFormat() {
		// The check letter may be upper or lower case, and the 15-digit form is accepted as well.
		assertEquals("", PublicCheck.checkErrorId(ID18, "员工的"));
		assertEquals("", PublicCheck.checkErrorId("11010519491231002x", "员工的"));
		assertEquals("", PublicCheck.checkErrorId(ID15, "员工的"));
		assertEquals("申请人的[证件号码]不可为空！\n", PublicCheck.checkErrorId(null, "申请人的"));
		// A 16-digit number fails on length first, while malformed 18- and 15-digit numbers get
		// messages specific to their length.
		assertEquals("[证件号码]应为15位或18位！\n", PublicCheck.checkErrorId("1101051949123100", ""));
		assertTrue(PublicCheck.checkErrorId("11010519491231002A", "").startsWith("[证件号码]18位"));
		assertTrue(PublicCheck.checkErrorId("1101054912310O2", "").startsWith("[证件号码]15位"));
	}

	@Test
	public void checkCharacterAndConversion() {
		// A 15-digit number gets 19 inserted after its first six digits, and an 18-digit one loses
		// its check character, so both give the same 17 digits; other lengths come back unchanged.
		assertEquals("11010519491231002", PublicCheck.converIdNo2Seventeen(ID15));
		assertEquals("11010519491231002", PublicCheck.converIdNo2Seventeen(ID18));
		assertEquals("E1234567", PublicCheck.converIdNo2Seventeen("E1234567"));
		// Appending getVerify of those 17 digits rebuilds the 18-digit number, so getVerify yields
		// the check character.
		assertEquals(ID18, PublicCheck.converIdNo2Seventeen(ID15) + PublicCheck.getVerify(PublicCheck.converIdNo2Seventeen(ID15)));
		assertEquals("4", PublicCheck.getVerify("44052418800101001"));
		assertEquals("", PublicCheck.checkCharId(ID18.toLowerCase(), "员工的"));
		assertEquals("", PublicCheck.checkCharId(ID15, "员工的"));
		// A wrong final digit and a letter in the middle give different messages.
		assertEquals("员工的[证件号码]校验位不正确！\n", PublicCheck.checkCharId("110105194912310021", "员工的"));
		assertEquals("员工的[证件号码]含有数字以外的字符！\n", PublicCheck.checkCharId("1101051949A231002X", "员工的"));
	}

	@Test
	public void genderAndBirthdayAgreeWithNumber() {
		assertEquals("", PublicCheck.checkGenderId(ID18, FEMALE, "员工的"));
		// Gender is read from the number: the 15-digit form disagrees with MALE, while the
		// 18-digit form with FEMALE passes.
		assertEquals("员工的[证件号码]与[性别]不一致！\n", PublicCheck.checkGenderId(ID15, MALE, "员工的"));
		assertEquals("", PublicCheck.checkGenderId("440524188001010014", MALE, "员工的"));
		assertEquals("", PublicCheck.checkBirthdayId(ID15, "1949-12-31", "员工的"));
		assertEquals("员工的[证件号码]与[出生日期]不一致！\n", PublicCheck.checkBirthdayId(ID18, "1949-12-30", "员工的"));
		assertEquals("", PublicCheck.checkWarningId(ID18, FEMALE, "1949-12-31", "受益人的"));
		// checkWarningId runs the check-digit, gender and birthday checks and joins every failure
		// in that order.
		assertEquals("受益人的[证件号码]校验位不正确！\n受益人的[证件号码]与[性别]不一致！\n受益人的[证件号码]与[出生日期]不一致！\n",
				PublicCheck.checkWarningId("110105194912310021", MALE, "1949-01-01", "受益人的"));
	}

	@Test
	public void emailPostcodeDigitsAndLength() {
		assertTrue(PublicCheck.checkEmailAddress("zhang.san@corp.com.cn"));
		// An address needs a dotted domain and no spaces.
		assertFalse(PublicCheck.checkEmailAddress("zhang.san@corp"));
		assertFalse(PublicCheck.checkEmailAddress("zhang san@corp.com"));
		assertEquals("", PublicCheck.checkPostcode("100080"));
		// A null postcode passes; only a present postcode must be six digits.
		assertEquals("", PublicCheck.checkPostcode(null));
		assertEquals("[邮政编码]应为6位数字！\n", PublicCheck.checkPostcode("10008A"));
		assertTrue(PublicCheck.isDigit("12"));
		assertFalse(PublicCheck.isDigit("1a"));
		// isDigit rejects the empty string.
		assertFalse(PublicCheck.isDigit(""));
		PublicCheck.checkIdentity_length(18);
		try {
			// A length of 0 is refused with a BusinessException, while 18 passes silently.
			PublicCheck.checkIdentity_length(0);
			fail();
		} catch (BusinessException e) {
			assertTrue(e.getMessage().startsWith("[证件号码]长度"));
		}
	}

	@Test
	public void dateOrder() {
		UFDate today = new UFDate("2024-06-30");
		// Equal dates pass, so a leave date of today is allowed.
		assertTrue(PublicCheck.checkLeaveDate(today, today).isEmpty());
		assertEquals(Arrays.asList("[离职日期]应满足：离职日期＜＝系统当前日期！\n"),
				PublicCheck.checkLeaveDate(new UFDate("2024-07-01"), today));

		// Birth, work, unit and plan dates in rising order, none after today, give no errors; the
		// expected list below shows that messages come back in check order.
		assertTrue(PublicCheck.checkDate(new UFDate("1980-01-01"), new UFDate("2000-07-01"), new UFDate("2005-03-01"),
				new UFDate("2005-03-01"), today).isEmpty());
		// No work date: the unit date is compared with the birth date; the plan date lies after today.
		List errs = PublicCheck.checkDate(new UFDate("1980-01-01"), null, new UFDate("1979-12-31"), new UFDate("2024-07-01"),
				today);
		assertEquals(Arrays.asList("[参加单位日期]应满足：参加单位日期＞＝出生日期！\n", "[参加计划日期]应满足：参加计划日期＜＝系统当前日期！\n"), errs);
	}
}
