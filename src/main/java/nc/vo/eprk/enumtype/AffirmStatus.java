/*
 * Confirmation state as a short code: 0 for unconfirmed, 5 for confirmed, and no other value
 * exists.
 */
package nc.vo.eprk.enumtype;

/** 确认状态 */
public class AffirmStatus extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final AffirmStatus UNAFFIRM = new AffirmStatus(0, "未确认");
	public static final AffirmStatus AFFIRM = new AffirmStatus(5, "已确认");

	private AffirmStatus(int code, String label) {
		super(code, label);
	}
}
