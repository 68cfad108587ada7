/*
 * Transfer-out mode as string codes: "01" normal transfer out and "02" transfer out while kept. No
 * other value exists.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 转出方式 */
public class Person_mode extends StringCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	public static final Person_mode NORMAL_OUT = new Person_mode("01", "正常转出");
	public static final Person_mode RESERVE_OUT = new Person_mode("02", "保留转出");

	private Person_mode(String code, String label) {
		super(code, label);
	}
}
