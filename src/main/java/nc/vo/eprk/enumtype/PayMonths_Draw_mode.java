/*
 * Draw modes as two-digit string codes "01" to "04": fixed period, fixed amount, irregular and
 * one-off. Codes keep their leading zero, so "1" matches none of them.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 领取方式 */
public class PayMonths_Draw_mode extends StringCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	public static final PayMonths_Draw_mode FIXED_DATE = new PayMonths_Draw_mode("01", "定期");
	public static final PayMonths_Draw_mode RATION = new PayMonths_Draw_mode("02", "定额");
	public static final PayMonths_Draw_mode ANYWAY = new PayMonths_Draw_mode("03", "不定期");
	public static final PayMonths_Draw_mode ONECE = new PayMonths_Draw_mode("04", "一次性");

	private PayMonths_Draw_mode(String code, String label) {
		super(code, label);
	}
}
