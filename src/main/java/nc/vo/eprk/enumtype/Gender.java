/*
 * Gender as short codes: 1 male, 2 female. No constant has code 0.
 */
package nc.vo.eprk.enumtype;

/** 性别 */
public class Gender extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Gender MALE = new Gender(1, "男");
	public static final Gender FEMALE = new Gender(2, "女");

	private Gender(int code, String label) {
		super(code, label);
	}
}
