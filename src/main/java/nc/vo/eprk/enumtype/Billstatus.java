/*
 * Bill states as short codes: 0 free, 4 awaiting receipt, 5 receipted and 9 void. Codes 1 to 3 and
 * 6 to 8 have no constant.
 */
package nc.vo.eprk.enumtype;

/** 单据状态 */
public class Billstatus extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Billstatus NORMAL = new Billstatus(0, "自由");
	public static final Billstatus UNBACK = new Billstatus(4, "未回执");
	public static final Billstatus BACK = new Billstatus(5, "已回执");
	/** A voided bill (the platform's discard sets it). */
	public static final Billstatus DISCARD = new Billstatus(9, "作废");

	private Billstatus(int code, String label) {
		super(code, label);
	}
}
