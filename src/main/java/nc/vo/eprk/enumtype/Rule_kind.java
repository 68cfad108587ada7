/*
 * Rule kind as a short code; rule, code 0, is the only value.
 */
package nc.vo.eprk.enumtype;

/** 规则种类 */
public class Rule_kind extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Rule_kind RULE = new Rule_kind(0, "规则");

	private Rule_kind(int code, String label) {
		super(code, label);
	}
}
