/*
 * Holds one death payment for a person as a parent record. It carries the claim data (draw and
 * belong types, modes, payee bank account, death date, proposer identity and contact), the draw
 * schedule and amounts, status codes and flags, and a raw set of beneficiary rows.
 * Beneficiary_infoVO rows point back here through setPk_dead_draw. Only the key, person, death
 * date, proposer identity and post, and the beneficiary set can be read here. back_flag and the
 * two status codes are write-only.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 死亡领取 (a death payment) */
public class Dead_drawVO extends ParentValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_dead_draw;
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	private String draw_type;
	private String belong_type;
	private Short vest_mode;
	private Short compensation_mode;
	private Short draw_avenue;
	private BankRefVO pk_bank;
	private String other_account_bank;
	private String branch_bank_name;
	private String province;
	private String city;
	private String account_name;
	private String account_code;
	/**
	 * Dates such as dead_date, leave_date and operate_date are Strings with no parsing or format
	 * check here.
	 */
	private String dead_date;
	private Identity_typeRefVO proposer_id_type;
	private String proposer_id_no;
	/**
	 * A String, unlike the Short status codes and the Boolean if_drop; setBack_flag stores it
	 * unchecked.
	 */
	private String back_flag;
	private Short billstatus;
	private Short datastatus;
	private String draw_mode;
	private String draw_freq;
	private Integer fix_draw_num;
	private Integer draw_month;
	/**
	 * The amounts are BigDecimal and start null. Nothing here derives paid_sum or the offset from
	 * the other sums.
	 */
	private BigDecimal once_draw_sum;
	private BigDecimal first_draw_sum;
	private BigDecimal once_offset_sum;
	private BigDecimal paid_sum;
	private Short first_draw_flag;
	private Boolean if_drop;
	private String manager_mode;
	private BigDecimal vest_percent;
	private String memo;
	private String leave_date;
	private String offset_corp_no;
	private String proposer_name;
	private String proposer_phone;
	private String proposer_address;
	private String proposer_post;
	private String operate_date;
	/**
	 * Raw Set shared by reference: getBeneficiary_infoset returns this same instance. Setting it
	 * does not update pk_dead_draw on the rows inside.
	 */
	private Set beneficiary_infoset;

	public String getPk_dead_draw() {
		return pk_dead_draw;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public String getDead_date() {
		return dead_date;
	}

	public Identity_typeRefVO getProposer_id_type() {
		return proposer_id_type;
	}

	public String getProposer_id_no() {
		return proposer_id_no;
	}

	public void setBack_flag(String back_flag) {
		this.back_flag = back_flag;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public String getProposer_post() {
		return proposer_post;
	}

	public Set getBeneficiary_infoset() {
		return beneficiary_infoset;
	}

	public void setBeneficiary_infoset(Set beneficiary_infoset) {
		this.beneficiary_infoset = beneficiary_infoset;
	}
}
