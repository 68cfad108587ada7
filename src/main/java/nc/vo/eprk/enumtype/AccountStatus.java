/*
 * Account states as short codes from 10 to 99 with Chinese labels; the private constructor fixes
 * the set at these eleven values.
 */
package nc.vo.eprk.enumtype;

/** 账户状态 */
public class AccountStatus extends ShortEnum {

	private static final long serialVersionUID = 1L;

	public static final AccountStatus NORMAL = new AccountStatus(10, "正常");
	public static final AccountStatus KEEP = new AccountStatus(20, "保留");
	public static final AccountStatus PAY_MONTHS = new AccountStatus(30, "分期支付");
	public static final AccountStatus PAUSE = new AccountStatus(31, "暂停缴费");
	public static final AccountStatus SEAL = new AccountStatus(32, "账户封存");
	/**
	 * Codes 40 to 43 all carry termination labels (death, emigration, retirement, transfer out),
	 * while 30 to 32 mean instalment payment, paused contributions and a sealed account.
	 */
	public static final AccountStatus DEAD = new AccountStatus(40, "死亡终止");
	public static final AccountStatus ABROAD = new AccountStatus(41, "出国终止");
	public static final AccountStatus RETIRE = new AccountStatus(42, "退休终止");
	public static final AccountStatus OUT = new AccountStatus(43, "转出终止");
	public static final AccountStatus INVALID = new AccountStatus(49, "作废");
	public static final AccountStatus OTHER = new AccountStatus(99, "其他");

	private AccountStatus(int code, String label) {
		super(code, label);
	}
}
