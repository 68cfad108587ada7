/*
 * Holds one org's business settings as a key, an org key and sixteen Boolean switches. Each switch
 * has only a getter in this class, so callers can read settings here but cannot change them
 * through it.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 业务设置 (business settings of a group org) */
public class Business_setVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_business_set;
	/**
	 * The org is held as a plain String key, not as the OrgRefVO used by most other records in
	 * this package.
	 */
	private String pk_org;
	/**
	 * Every switch is a Boolean wrapper and starts null when unset. Unboxing a null result, as in
	 * if (getIs_assets()), throws NullPointerException, so use Boolean.TRUE.equals(...) when a row
	 * may be incomplete.
	 */
	private Boolean is_sumfile_by_corp;
	private Boolean is_create_clpc_unite_sumfile;
	private Boolean is_create_accmanage_sumfile;
	private Boolean is_employed_date;
	private Boolean is_join_date;
	private Boolean is_join_plan_date;
	private Boolean is_keep_assign_belong_rate;
	private Boolean is_out_assign_belong_rate;
	private Boolean is_pay_assign_belong_rate;
	private Boolean is_need_leave_move_date;
	private Boolean is_identity_birth_validate;
	private Boolean is_identity_char_validate;
	private Boolean is_identity_gender_validate;
	private Boolean is_only_200_300_contrlist;
	private Boolean is_assets;
	private Boolean is_inner_move;

	public Boolean getIs_sumfile_by_corp() {
		return is_sumfile_by_corp;
	}

	public Boolean getIs_create_clpc_unite_sumfile() {
		return is_create_clpc_unite_sumfile;
	}

	public Boolean getIs_create_accmanage_sumfile() {
		return is_create_accmanage_sumfile;
	}

	public Boolean getIs_employed_date() {
		return is_employed_date;
	}

	public Boolean getIs_join_date() {
		return is_join_date;
	}

	public Boolean getIs_join_plan_date() {
		return is_join_plan_date;
	}

	public Boolean getIs_keep_assign_belong_rate() {
		return is_keep_assign_belong_rate;
	}

	public Boolean getIs_out_assign_belong_rate() {
		return is_out_assign_belong_rate;
	}

	public Boolean getIs_pay_assign_belong_rate() {
		return is_pay_assign_belong_rate;
	}

	public Boolean getIs_need_leave_move_date() {
		return is_need_leave_move_date;
	}

	public Boolean getIs_identity_birth_validate() {
		return is_identity_birth_validate;
	}

	public Boolean getIs_identity_char_validate() {
		return is_identity_char_validate;
	}

	public Boolean getIs_identity_gender_validate() {
		return is_identity_gender_validate;
	}

	public Boolean getIs_only_200_300_contrlist() {
		return is_only_200_300_contrlist;
	}

	public Boolean getIs_assets() {
		return is_assets;
	}

	public Boolean getIs_inner_move() {
		return is_inner_move;
	}
}
