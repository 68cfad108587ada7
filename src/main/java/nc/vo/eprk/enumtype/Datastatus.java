/*
 * Data state as a short code: 0 initial, 1 normal, and no other value is defined.
 */
package nc.vo.eprk.enumtype;

/** 数据状态 */
public class Datastatus extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Datastatus INIT = new Datastatus(0, "初始");
	public static final Datastatus NORMAL = new Datastatus(1, "正常");

	private Datastatus(int code, String label) {
		super(code, label);
	}
}
