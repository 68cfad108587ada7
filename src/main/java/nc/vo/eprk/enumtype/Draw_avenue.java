/*
 * Draw channel as a short code; bank transfer, code 1, is the only value.
 */
package nc.vo.eprk.enumtype;

/** 领款途径 */
public class Draw_avenue extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Draw_avenue BANK_TRANSFER = new Draw_avenue(1, "银行转账");

	private Draw_avenue(int code, String label) {
		super(code, label);
	}
}
