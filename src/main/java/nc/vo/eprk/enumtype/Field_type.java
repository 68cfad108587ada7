/*
 * Custom field type as short codes: 1 text, 2 number and 4 reference. No constant uses 3.
 */
package nc.vo.eprk.enumtype;

/** 自定义项类型 */
public class Field_type extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Field_type CHAR = new Field_type(1, "字符");
	public static final Field_type NUMBER = new Field_type(2, "数值");
	public static final Field_type REF = new Field_type(4, "参照");

	private Field_type(int code, String label) {
		super(code, label);
	}
}
