/*
 * Reference to a keep plan that also carries where the kept account goes: the receiving plan, org,
 * administrator, assignee and trustee names, and the receiving bank account. The class has getters
 * only and declares no setters.
 */
package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to a keep plan, with the receiving side's data. */
public class KeepPlanRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;

	private String keep_plan_name;
	private String in_plan_code;
	private String in_org_name;
	private String in_admin_name;
	private String in_assignee_name;
	private String in_trustee_name;
	/**
	 * The receiving bank as a BankRefVO, with other_acc_bank as a separate free-text string beside
	 * it.
	 */
	private BankRefVO in_acc_bank;
	private String other_acc_bank;
	private String in_branch_bank;
	/**
	 * Province, city, account name and account code are plain strings, and nothing here checks
	 * them.
	 */
	private String province;
	private String city;
	private String account_name;
	private String account_code;

	public String getKeep_plan_name() {
		return keep_plan_name;
	}

	public String getIn_plan_code() {
		return in_plan_code;
	}

	public String getIn_org_name() {
		return in_org_name;
	}

	public String getIn_admin_name() {
		return in_admin_name;
	}

	public String getIn_assignee_name() {
		return in_assignee_name;
	}

	public String getIn_trustee_name() {
		return in_trustee_name;
	}

	public BankRefVO getIn_acc_bank() {
		return in_acc_bank;
	}

	public String getOther_acc_bank() {
		return other_acc_bank;
	}

	public String getIn_branch_bank() {
		return in_branch_bank;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAccount_name() {
		return account_name;
	}

	public String getAccount_code() {
		return account_code;
	}
}
