/*
 * Account administrators as string-coded labeled enums: three fixed values, each with a short
 * uppercase code and a Chinese name as its label. The private constructor stops other code from
 * adding values.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 账户管理人 */
public class AccountAdminEnum extends StringCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	public static final AccountAdminEnum ADMIN_BC = new AccountAdminEnum("BC", "中国银行");
	public static final AccountAdminEnum ADMIN_CLPC_ABC = new AccountAdminEnum("CLPC_ABC", "国寿养老");
	public static final AccountAdminEnum ADMIN_CCB = new AccountAdminEnum("CCB", "建设银行");

	private AccountAdminEnum(String code, String label) {
		super(code, label);
	}
}
