/*
 * Post state as a short code: 1 on duty, 2 off duty, and no other value.
 */
package nc.vo.eprk.enumtype;

/** 岗位状态 */
public class JoinStatus extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final JoinStatus ON_DUTY = new JoinStatus(1, "在岗");
	public static final JoinStatus OFF_DUTY = new JoinStatus(2, "离岗");

	private JoinStatus(int code, String label) {
		super(code, label);
	}
}
