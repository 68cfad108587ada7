/*
 * Org level as a short code; first level, code 1, is the only value.
 */
package nc.vo.eprk.enumtype;

/** 机构级别 */
public class Org_level extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Org_level FIRST_LEVEL = new Org_level(1, "一级机构");

	private Org_level(int code, String label) {
		super(code, label);
	}
}
