/*
 * Contribution state as a short code: 0 normal, 1 paused, and only these two values exist.
 */
package nc.vo.eprk.enumtype;

/** 缴费状态 */
public class ContrStatus extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final ContrStatus NORMAL = new ContrStatus(0, "正常");
	public static final ContrStatus PAUSE = new ContrStatus(1, "暂停");

	private ContrStatus(int code, String label) {
		super(code, label);
	}
}
