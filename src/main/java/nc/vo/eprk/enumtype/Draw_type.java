/*
 * Draw kinds as string codes "1", "3", "4" and "5": retirement lump sum, settling abroad,
 * retirement instalments and death. No constant uses "2".
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 领取类型 */
public class Draw_type extends StringCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	public static final Draw_type RETIRE_ONE_DRAW = new Draw_type("1", "退休一次领取");
	public static final Draw_type ABROAD_DRAW = new Draw_type("3", "出国定居");
	public static final Draw_type RETIRE_MANY_DRAW = new Draw_type("4", "退休分期领取");
	public static final Draw_type DEAD_DRAW = new Draw_type("5", "死亡");

	private Draw_type(String code, String label) {
		super(code, label);
	}
}
