/*
 * Records a person leaving the plan under an info record and org. It holds how they leave, the
 * leave date, how benefits vest, a keep plan reference, the receiving plan's code and names, its
 * bank and account details, a belong type, a memo and a raw Set of belong proportions. The
 * receiving-side fields match the ones in KeepPlanVO by name and type, but this class copies
 * nothing between them. Getters cover most fields, while setters cover only the person mode, memo,
 * statuses and the Set.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.KeepPlanRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 人员转出 (a person leaving the plan) */
public class Person_outVO extends ParentValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_person_out;
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	/**
	 * person_mode can be both read and changed after loading, and memo can only be written.
	 */
	private String person_mode;
	private String leave_date;
	private Short benefit_vest_mode;
	/**
	 * The keep plan is held as a KeepPlanRefVO, apart from the receiving-side strings below.
	 */
	private KeepPlanRefVO account_plan;
	private String in_plan_code;
	private String in_plan_name;
	private String in_org_name;
	private String in_admin_name;
	private String in_assignee_name;
	private String in_trustee_name;
	/**
	 * Bank as a reference object beside the free-text other_acc_bank; both have getters and
	 * nothing here chooses between them.
	 */
	private BankRefVO in_acc_bank;
	private String other_acc_bank;
	private String in_branch_bank;
	private String province;
	private String city;
	private String account_name;
	private String account_code;
	private String belong_type;
	private String memo;
	private Short billstatus;
	private Short datastatus;
	/**
	 * Raw Set; the getter returns the stored Set itself, so adding to it changes this object.
	 */
	private Set belong_proportion;

	public String getPk_person_out() {
		return pk_person_out;
	}

	public String getPerson_mode() {
		return person_mode;
	}

	public void setPerson_mode(String person_mode) {
		this.person_mode = person_mode;
	}

	public String getLeave_date() {
		return leave_date;
	}

	public Short getBenefit_vest_mode() {
		return benefit_vest_mode;
	}

	public KeepPlanRefVO getAccount_plan() {
		return account_plan;
	}

	public String getIn_plan_code() {
		return in_plan_code;
	}

	public String getIn_plan_name() {
		return in_plan_name;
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

	public String getBelong_type() {
		return belong_type;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public Set getBelong_proportion() {
		return belong_proportion;
	}

	public void setBelong_proportion(Set belong_proportion) {
		this.belong_proportion = belong_proportion;
	}
}
