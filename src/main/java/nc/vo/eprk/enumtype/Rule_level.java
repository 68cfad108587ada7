/*
 * Rule level as a short code; org level, code 1, is the only value.
 */
package nc.vo.eprk.enumtype;

/** 规则级别 */
public class Rule_level extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Rule_level ORG_LEVEL = new Rule_level(1, "机构级");

	private Rule_level(int code, String label) {
		super(code, label);
	}
}
