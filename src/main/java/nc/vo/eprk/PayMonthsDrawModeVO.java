/*
 * Describes how one account type within a payment is paid out. It holds the draw mode and
 * frequency, month and day, fixed and maximum counts, a maximum sum, per-payment, first-payment
 * and offset amounts, a first-draw flag, and an offset code and org. Its fields are public, so
 * they can be read and written directly as well as through the accessors.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 支付方式 (how the accounts of a payment are paid out) */
public class PayMonthsDrawModeVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Direct field use bypasses the accessors, so logic put into a getter or setter does not apply
	 * to it.
	 */
	public String pk_draw_mode;
	/**
	 * Links to the payment and the info record as plain key strings, not as objects.
	 */
	public String pk_draw;
	public String pk_info_manage;
	public PersonRefVO pk_person;
	public String code;
	/**
	 * pk_accounttypes is a plain string and pk_accounttype a reference object; both have setters,
	 * and nothing here keeps them in step.
	 */
	public String pk_accounttypes;
	public AccounttypeRefVO pk_accounttype;
	public String draw_mode;
	public String draw_freq;
	/**
	 * Boxed numbers, so null must be handled before any arithmetic.
	 */
	public Integer draw_month;
	public Integer draw_day;
	public Integer fix_draw_num;
	public Integer max_draw_num;
	public BigDecimal max_draw_sum;
	public BigDecimal once_draw_sum;
	public BigDecimal first_draw_sum;
	public BigDecimal once_offset_sum;
	public BigDecimal first_offset_sum;
	public Short first_draw_flag;
	public String offsetCode;
	/**
	 * Holds an OrgRefVO, whereas PayMonthsVO keeps a field of this name as a String.
	 */
	public OrgRefVO offset_corp_no;

	public void setPk_draw(String pk_draw) {
		this.pk_draw = pk_draw;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPk_accounttypes(String pk_accounttypes) {
		this.pk_accounttypes = pk_accounttypes;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public String getDraw_mode() {
		return draw_mode;
	}

	public void setDraw_mode(String draw_mode) {
		this.draw_mode = draw_mode;
	}

	public String getDraw_freq() {
		return draw_freq;
	}

	public Integer getFix_draw_num() {
		return fix_draw_num;
	}

	public BigDecimal getOnce_draw_sum() {
		return once_draw_sum;
	}

	public BigDecimal getOnce_offset_sum() {
		return once_offset_sum;
	}

	public Short getFirst_draw_flag() {
		return first_draw_flag;
	}

	public String getOffsetCode() {
		return offsetCode;
	}

	public OrgRefVO getOffset_corp_no() {
		return offset_corp_no;
	}
}
