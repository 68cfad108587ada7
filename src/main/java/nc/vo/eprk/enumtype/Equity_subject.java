/*
 * Whose equity a record belongs to, as a short code: 0 the enterprise, 1 the individual.
 */
package nc.vo.eprk.enumtype;

/** 权益主体 */
public class Equity_subject extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Equity_subject EMPLOYEECORP = new Equity_subject(0, "企业");
	public static final Equity_subject EMPLOYEEIND = new Equity_subject(1, "个人");

	private Equity_subject(int code, String label) {
		super(code, label);
	}
}
