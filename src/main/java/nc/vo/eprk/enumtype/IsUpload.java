package nc.vo.eprk.enumtype;

/** 上传状态 */
public class IsUpload extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final IsUpload No = new IsUpload(0, "未上传");
	public static final IsUpload DOWN = new IsUpload(1, "已下载");
	public static final IsUpload UP = new IsUpload(2, "已上传");
	public static final IsUpload YES = new IsUpload(3, "已回执");

	private IsUpload(int code, String label) {
		super(code, label);
	}
}
