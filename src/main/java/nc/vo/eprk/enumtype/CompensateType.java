/*
 * First-payment compensation as short codes: 0 none, 1 back-paid at once and 2 back-paid by
 * period; the constant named ONECE holds code 1.
 */
package nc.vo.eprk.enumtype;

/** 首次补偿方式 */
public class CompensateType extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final CompensateType NONE = new CompensateType(0, "无");
	public static final CompensateType ONECE = new CompensateType(1, "一次性补发");
	public static final CompensateType FIXED_DATE = new CompensateType(2, "按期补发");

	private CompensateType(int code, String label) {
		super(code, label);
	}
}
