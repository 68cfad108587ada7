/*
 * Transfer state as a short code: 0 registered, 1 receipt agreed, and only these two exist.
 */
package nc.vo.eprk.enumtype;

/** 转移状态 */
public class Movestatus extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Movestatus RECORD = new Movestatus(0, "登记");
	public static final Movestatus ANSWERED = new Movestatus(1, "同意接收");

	private Movestatus(int code, String label) {
		super(code, label);
	}
}
