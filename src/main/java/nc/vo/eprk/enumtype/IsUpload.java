package nc.vo.eprk.enumtype;

/**
 * 上传状态 of a business sum: YES when the org has to upload the signed application (before it is downloaded),
 * DOWN once downloaded, UP once uploaded, No when nothing is left to upload (the sum may then be submitted).
 */
public class IsUpload extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final IsUpload No = new IsUpload(0, "无需上传");
	public static final IsUpload DOWN = new IsUpload(1, "已下载");
	public static final IsUpload UP = new IsUpload(2, "已上传");
	public static final IsUpload YES = new IsUpload(3, "待上传");

	private IsUpload(int code, String label) {
		super(code, label);
	}
}
