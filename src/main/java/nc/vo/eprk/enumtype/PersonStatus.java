/*
 * Person states as short codes 0 to 8 with Chinese labels, and code 5 has no constant. PLAN_KEEP,
 * code 1, carries the label for leaving the job, and ADD, code 8, marks a newly added person.
 */
package nc.vo.eprk.enumtype;

/** 人员状态 */
public class PersonStatus extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final PersonStatus EFFECT = new PersonStatus(0, "正常");
	public static final PersonStatus PLAN_KEEP = new PersonStatus(1, "离职");
	public static final PersonStatus ABROAD_DRAW = new PersonStatus(2, "出国定居");
	public static final PersonStatus RETIR_DRAW = new PersonStatus(3, "退休");
	public static final PersonStatus DEAD = new PersonStatus(4, "死亡");
	public static final PersonStatus OUT = new PersonStatus(6, "转出");
	public static final PersonStatus RETIR_DRAW_OVER = new PersonStatus(7, "退休领取完毕");
	public static final PersonStatus ADD = new PersonStatus(8, "新增");

	private PersonStatus(int code, String label) {
		super(code, label);
	}
}
