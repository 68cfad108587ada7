/*
 * Yes or no as short codes 0 and 1; getShort() yields them as Shorts.
 */
package nc.vo.eprk.enumtype;

/** 是否 */
public class YesNoEnum extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final YesNoEnum NO = new YesNoEnum(0, "否");
	public static final YesNoEnum YES = new YesNoEnum(1, "是");

	private YesNoEnum(int code, String label) {
		super(code, label);
	}
}
