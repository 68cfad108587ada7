/*
 * Processing state of a sum as short codes: 0 split up again, 1 summed and 2 submitted. The name
 * CANCELED belongs to code 0.
 */
package nc.vo.eprk.enumtype;

/** 汇总处理状态 */
public class Sum_process_status extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final Sum_process_status CANCELED = new Sum_process_status(0, "已拆分");
	public static final Sum_process_status SUMED = new Sum_process_status(1, "已汇总");
	public static final Sum_process_status SUBMITTED = new Sum_process_status(2, "已提交");

	private Sum_process_status(int code, String label) {
		super(code, label);
	}
}
