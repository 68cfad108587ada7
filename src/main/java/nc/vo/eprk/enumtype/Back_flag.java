/*
 * Returned-payment state as string codes "0" to "3": normal, returned, edited, submitted. The
 * codes are strings, so compare with "1", not with the number 1.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 退票状态 */
public class Back_flag extends StringCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	public static final Back_flag NORMAL = new Back_flag("0", "正常");
	public static final Back_flag BACK = new Back_flag("1", "退票");
	public static final Back_flag EDITED = new Back_flag("2", "已修改");
	public static final Back_flag SUBMIT = new Back_flag("3", "已提交");

	private Back_flag(String code, String label) {
		super(code, label);
	}
}
