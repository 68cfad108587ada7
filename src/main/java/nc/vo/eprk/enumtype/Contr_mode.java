/*
 * Contribution modes as two-digit string codes "01" to "04": paid on behalf, deducted internally,
 * other, and per contract. Leading zeros matter, so "1" matches none of them.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 缴费方式 */
public class Contr_mode extends StringCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	public static final Contr_mode REPLACE_PAY = new Contr_mode("01", "代缴");
	public static final Contr_mode DEDUCT = new Contr_mode("02", "内扣");
	public static final Contr_mode OTHER = new Contr_mode("03", "其他");
	public static final Contr_mode ACCORD_CONTRACT = new Contr_mode("04", "依照合同");

	private Contr_mode(String code, String label) {
		super(code, label);
	}
}
