/*
 * Holds a change to how a payment is drawn. The header carries the draw's account, bank,
 * frequency, amounts and modes, and three raw sets hang off it: the change items and two sets of
 * month draw modes. pk_info_manage holds a full Info_manageVO, the value type that
 * InfoManageSumUI's form uses. Many header fields have neither getter nor setter here.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 支付信息变更 (a change of how a payment is paid) */
public class BasePayEditVO extends ParentValueObject {

	private static final long serialVersionUID = 1L;

	/**
	 * This key can be read here but not set.
	 */
	private String pk_base_pay_edit;
	private String pk_draw;
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	private String draw_type;
	private String dead_date;
	private String account_name;
	private BankRefVO pk_bank;
	private String other_account_bank;
	private String province;
	private String city;
	private String branch_bank_name;
	private String account_code;
	private String draw_freq;
	/**
	 * The count of fixed draws is an Integer, while all money amounts below are BigDecimal.
	 */
	private Integer fix_draw_num;
	private BigDecimal once_draw_sum;
	private Short vest_mode;
	private Short compensation_mode;
	private Short draw_avenue;
	private String draw_mode;
	private Short first_draw_flag;
	private BigDecimal first_draw_sum;
	private BigDecimal once_offset_sum;
	private Short billstatus;
	private Short datastatus;
	/**
	 * Raw Set with no element type fixed by the code; BasePayEdit_bVO items carry a
	 * pk_base_pay_edit field of this class's type.
	 */
	private Set base_pay_edit_b;
	/**
	 * Each month draw-mode set has only a setter here, so neither set can be read back through
	 * this class.
	 */
	private Set payMonthsDrawModesetPre;
	private Set payMonthsDrawModeset;

	public String getPk_base_pay_edit() {
		return pk_base_pay_edit;
	}

	public String getPk_draw() {
		return pk_draw;
	}

	public void setPk_draw(String pk_draw) {
		this.pk_draw = pk_draw;
	}

	public void setPk_info_manage(Info_manageVO pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public String getDraw_type() {
		return draw_type;
	}

	public String getDead_date() {
		return dead_date;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public Set getBase_pay_edit_b() {
		return base_pay_edit_b;
	}

	public void setBase_pay_edit_b(Set base_pay_edit_b) {
		this.base_pay_edit_b = base_pay_edit_b;
	}

	public void setPayMonthsDrawModesetPre(Set payMonthsDrawModesetPre) {
		this.payMonthsDrawModesetPre = payMonthsDrawModesetPre;
	}

	public void setPayMonthsDrawModeset(Set payMonthsDrawModeset) {
		this.payMonthsDrawModeset = payMonthsDrawModeset;
	}
}
