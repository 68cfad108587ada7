/*
 * Draw kinds for monthly payment as string codes "1" to "9", except "2"; codes 1, 3, 4 and 5 carry
 * the same labels as in Draw_type.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 按月领取类型 */
public class Draw_type_month extends StringCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	public static final Draw_type_month RETIRE_ONE_DRAW = new Draw_type_month("1", "退休一次领取");
	public static final Draw_type_month ABROAD_DRAW = new Draw_type_month("3", "出国定居");
	public static final Draw_type_month RETIRE_MANY_DRAW = new Draw_type_month("4", "退休分期领取");
	public static final Draw_type_month DEAD_DRAW = new Draw_type_month("5", "死亡");
	/**
	 * Codes 6 to 9 exist only here: total disability, other, batch retirement draw and lifelong
	 * draw.
	 */
	public static final Draw_type_month DISABILITY = new Draw_type_month("6", "完全丧失劳动能力");
	public static final Draw_type_month OTHER = new Draw_type_month("7", "其他");
	public static final Draw_type_month BAT_DRAW = new Draw_type_month("8", "批量退休领取");
	public static final Draw_type_month LIFE_LONG_DRAW = new Draw_type_month("9", "终身领取");

	private Draw_type_month(String code, String label) {
		super(code, label);
	}
}
