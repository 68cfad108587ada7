/*
 * Contribution kind as short codes: 0 normal, 1 special and 2 while kept, matching the labels of
 * three BusinessTypeEnum contribution entries.
 */
package nc.vo.eprk.enumtype;

/** 缴费类型 */
public class Contrtype_status extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Contrtype_status CONTRLIST = new Contrtype_status(0, "正常缴费");
	public static final Contrtype_status PAYSPECIAL = new Contrtype_status(1, "特殊缴费");
	public static final Contrtype_status KEEPCONTR = new Contrtype_status(2, "保留缴费");

	private Contrtype_status(int code, String label) {
		super(code, label);
	}
}
