/*
 * Vesting mode as a short code: 0 by the plan's rules, 1 as the bill specifies.
 */
package nc.vo.eprk.enumtype;

/** 归属方式 */
public class Vest_mode extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Vest_mode PLAN_ROLE = new Vest_mode(0, "按计划规则");
	public static final Vest_mode BILL = new Vest_mode(1, "按单据指定");

	private Vest_mode(int code, String label) {
		super(code, label);
	}
}
