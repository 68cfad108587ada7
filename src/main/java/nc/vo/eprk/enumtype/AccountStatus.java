package nc.vo.eprk.enumtype;

/** 账户状态 */
public class AccountStatus extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final AccountStatus INVALID = new AccountStatus(49, "作废");

	private AccountStatus(int code, String label) {
		super(code, label);
	}
}
