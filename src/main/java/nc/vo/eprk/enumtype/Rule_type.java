/*
 * Rule type as short codes: 1 contribution rule and 2 vesting rule, and nothing else.
 */
package nc.vo.eprk.enumtype;

/** 规则类型 */
public class Rule_type extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Rule_type CONTR = new Rule_type(1, "缴费规则");
	public static final Rule_type VEST = new Rule_type(2, "归属规则");

	private Rule_type(int code, String label) {
		super(code, label);
	}
}
