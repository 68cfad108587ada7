/*
 * Describes one annuity plan of an org: its trustee, account administrator, retiring ages,
 * contribution and draw settings, and the two status codes. Only the org and the status codes have
 * setters here; every other field is read-only through this class.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

/** 计划 (the annuity plan of a group org) */
public class PlanVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_plan;
	private OrgRefVO pk_org;
	private String code;
	private String name;
	/**
	 * trust_code is an org reference, while trust_name and trustee_name are plain strings kept
	 * beside it and are not derived from it here.
	 */
	private OrgRefVO trust_code;
	private String trust_name;
	private Short trustee_type;
	private String trustee_name;
	private String join_plan_date;
	/**
	 * Boxed Boolean that may be null; using it directly as an if condition throws
	 * NullPointerException when it is null.
	 */
	private Boolean is_group_plan;
	private String group_plan_code;
	/**
	 * A String code; if it holds an AccountAdminEnum code, compare it with getStringCode(), since
	 * those codes are strings such as "BC".
	 */
	private String account_admin;
	/**
	 * Short code for how the retiring age is set; the male and female ages below are separate
	 * Integers, and either may be null.
	 */
	private Short retiring_age_type;
	private Integer male_retiring_age;
	private Integer female_retiring_age;
	private BigDecimal last_wage;
	/**
	 * A String code, unlike pay_period and the status fields, which are Shorts.
	 */
	private String contr_mode;
	private Short pay_period;
	/**
	 * pay_day, draw_month and assign_draw_day are Integers with no range check here.
	 */
	private Integer pay_day;
	private String draw_freq;
	private Integer draw_month;
	private Integer assign_draw_day;
	private String individ_end_condition;
	private String supply_start_point;
	private String supply_end_condition;
	private Short subAccountDraw;
	private String personAccountDrawMode;
	private String corpAccountDrawMode;
	private String memo;
	/**
	 * The setters store these Shorts unchecked, so any short is accepted, not only a defined
	 * Billstatus or Datastatus code.
	 */
	private Short billstatus;
	private Short datastatus;

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public OrgRefVO getTrust_code() {
		return trust_code;
	}

	public String getTrust_name() {
		return trust_name;
	}

	public Short getTrustee_type() {
		return trustee_type;
	}

	public String getTrustee_name() {
		return trustee_name;
	}

	public String getJoin_plan_date() {
		return join_plan_date;
	}

	public Boolean getIs_group_plan() {
		return is_group_plan;
	}

	public String getGroup_plan_code() {
		return group_plan_code;
	}

	public String getAccount_admin() {
		return account_admin;
	}

	public Short getRetiring_age_type() {
		return retiring_age_type;
	}

	public Integer getMale_retiring_age() {
		return male_retiring_age;
	}

	public Integer getFemale_retiring_age() {
		return female_retiring_age;
	}

	public BigDecimal getLast_wage() {
		return last_wage;
	}

	public String getContr_mode() {
		return contr_mode;
	}

	public Short getPay_period() {
		return pay_period;
	}

	public Integer getPay_day() {
		return pay_day;
	}

	public String getDraw_freq() {
		return draw_freq;
	}

	public Integer getDraw_month() {
		return draw_month;
	}

	public Integer getAssign_draw_day() {
		return assign_draw_day;
	}

	public String getIndivid_end_condition() {
		return individ_end_condition;
	}

	public String getSupply_start_point() {
		return supply_start_point;
	}

	public String getSupply_end_condition() {
		return supply_end_condition;
	}

	public Short getSubAccountDraw() {
		return subAccountDraw;
	}

	public String getPersonAccountDrawMode() {
		return personAccountDrawMode;
	}

	public String getCorpAccountDrawMode() {
		return corpAccountDrawMode;
	}

	public String getMemo() {
		return memo;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public Short getDatastatus() {
		return datastatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
