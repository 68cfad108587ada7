/*
 * Custom field state as a short code; valid, code 0, is the only value.
 */
package nc.vo.eprk.enumtype;

/** 自定义项状态 */
public class Field_status extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Field_status VALID = new Field_status(0, "有效");

	private Field_status(int code, String label) {
		super(code, label);
	}
}
