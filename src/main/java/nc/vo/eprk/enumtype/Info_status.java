package nc.vo.eprk.enumtype;

/** 信息状态 (of a business task: eprk_info_manage.info_status; a new task has none) */
public class Info_status extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Info_status COMMIT = new Info_status(1, "已提交");
	public static final Info_status REPORT = new Info_status(2, "已上报");
	public static final Info_status BACK = new Info_status(4, "已回执");

	private Info_status(int code, String label) {
		super(code, label);
	}
}
