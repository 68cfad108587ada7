/*
 * How a retiring age is set, as short codes: 1 fixed by the plan, 2 the legal age.
 */
package nc.vo.eprk.enumtype;

/** 退休年龄类型 */
public class Retiring_age_type extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Retiring_age_type PLAN_APPOINT = new Retiring_age_type(1, "计划指定");
	public static final Retiring_age_type LEGAL = new Retiring_age_type(2, "法定");

	private Retiring_age_type(int code, String label) {
		super(code, label);
	}
}
