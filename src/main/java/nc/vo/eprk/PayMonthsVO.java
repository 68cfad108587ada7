/*
 * Holds one payment of a person under an info record and org. It keeps the draw type, vesting and
 * compensation modes, the payout route and bank account, the proposer's identity and contact
 * details, draw terms and amounts, and three raw Sets for belong proportions, beneficiaries and
 * draw modes. All fields are public, so code can reach them directly besides the accessors.
 * Setters exist only for compensation mode, the two statuses and the three Sets.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 按月领取 (a payment: monthly, lump-sum, on death or abroad) */
public class PayMonthsVO extends ParentValueObject {

	private static final long serialVersionUID = 1L;

	public String pk_pay_month;
	/**
	 * The whole Info_manageVO is held, so its fields can be reached from the payment through
	 * getPk_info_manage.
	 */
	public Info_manageVO pk_info_manage;
	public OrgRefVO pk_org;
	public PersonRefVO pk_person;
	public String draw_type;
	public String belong_type;
	public Short vest_mode;
	public Short compensation_mode;
	public Short draw_avenue;
	/**
	 * Bank as a reference object beside the free-text other_account_bank; both are kept, and
	 * nothing here decides which one applies.
	 */
	public BankRefVO pk_bank;
	public String other_account_bank;
	public String branch_bank_name;
	public String province;
	public String city;
	public String account_name;
	public String account_code;
	public String dead_date;
	/**
	 * Proposer identity as a document type reference plus a free-text number.
	 */
	public Identity_typeRefVO proposer_id_type;
	public String proposer_id_no;
	public String back_flag;
	public Short billstatus;
	public Short datastatus;
	public String draw_mode;
	public String draw_freq;
	/**
	 * Draw terms at payment level; the values are boxed, so null is possible and must be handled
	 * before arithmetic.
	 */
	public Integer fix_draw_num;
	public Integer draw_month;
	public BigDecimal once_draw_sum;
	public BigDecimal first_draw_sum;
	public BigDecimal once_offset_sum;
	public Short first_draw_flag;
	public Boolean if_drop;
	public String manager_mode;
	public BigDecimal vest_percent;
	public String memo;
	public String leave_date;
	/**
	 * A String here, while PayMonthsDrawModeVO keeps a field of this name as an OrgRefVO.
	 */
	public String offset_corp_no;
	public String proposer_name;
	public String proposer_phone;
	public String proposer_address;
	public String proposer_post;
	public String operate_date;
	/**
	 * Raw Sets: element types are not checked, and each getter returns the stored Set itself, so a
	 * caller that adds to it changes this payment.
	 */
	public Set belong_proportion;
	public Set beneficiary_infoset;
	public Set payMonthsDrawModeset;

	public String getPk_pay_month() {
		return pk_pay_month;
	}

	public Info_manageVO getPk_info_manage() {
		return pk_info_manage;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public String getDraw_type() {
		return draw_type;
	}

	public String getBelong_type() {
		return belong_type;
	}

	public Short getVest_mode() {
		return vest_mode;
	}

	public Short getCompensation_mode() {
		return compensation_mode;
	}

	public void setCompensation_mode(Short compensation_mode) {
		this.compensation_mode = compensation_mode;
	}

	public Short getDraw_avenue() {
		return draw_avenue;
	}

	public BankRefVO getPk_bank() {
		return pk_bank;
	}

	public String getOther_account_bank() {
		return other_account_bank;
	}

	public String getBranch_bank_name() {
		return branch_bank_name;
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

	public String getDead_date() {
		return dead_date;
	}

	public Identity_typeRefVO getProposer_id_type() {
		return proposer_id_type;
	}

	public String getProposer_id_no() {
		return proposer_id_no;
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

	public Set getBeneficiary_infoset() {
		return beneficiary_infoset;
	}

	public void setBeneficiary_infoset(Set beneficiary_infoset) {
		this.beneficiary_infoset = beneficiary_infoset;
	}

	public Set getPayMonthsDrawModeset() {
		return payMonthsDrawModeset;
	}

	public void setPayMonthsDrawModeset(Set payMonthsDrawModeset) {
		this.payMonthsDrawModeset = payMonthsDrawModeset;
	}
}
