/*
 * Carries one beneficiary of a death payment: identity data, relation, order and share, and the
 * account used to pay them. Each row points to its parent Dead_drawVO through setPk_dead_draw, and
 * the parent keeps a raw set of such rows in beneficiary_infoset. Setting one side of that link
 * does not update the other. All fields are private, and several have no accessor, so other
 * classes reach only what the shown getters and setters expose.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 领款受益人 (a beneficiary of a death payment) */
public class Beneficiary_infoVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_beneficiary_info;
	/**
	 * Parent death-payment record. It is write-only here through setPk_dead_draw, so a row cannot
	 * report its parent to callers.
	 */
	private Dead_drawVO pk_dead_draw;
	private String beneficiary_name;
	private Short beneficiary_gender;
	private Identity_typeRefVO pk_identity_type;
	private String identity_no;
	/**
	 * Birthday kept as a String; no date format is parsed or checked here.
	 */
	private String birthday;
	private String relation;
	private Integer beneficiary_order;
	/**
	 * BigDecimal share stored as given, with no scale, range or sum-to-total check across the
	 * beneficiaries of one parent.
	 */
	private BigDecimal beneficiary_percent;
	/**
	 * Payee account block. draw_avenue, branch_bank_name, province, city and account_code have no
	 * accessors; pk_bank and account_name are read-only; other_account_bank is read-write.
	 */
	private Short draw_avenue;
	private BankRefVO pk_bank;
	private String other_account_bank;
	private String branch_bank_name;
	private String province;
	private String city;
	private String account_name;
	private String account_code;

	public String getPk_beneficiary_info() {
		return pk_beneficiary_info;
	}

	public void setPk_dead_draw(Dead_drawVO pk_dead_draw) {
		this.pk_dead_draw = pk_dead_draw;
	}

	public String getBeneficiary_name() {
		return beneficiary_name;
	}

	public void setBeneficiary_name(String beneficiary_name) {
		this.beneficiary_name = beneficiary_name;
	}

	public Short getBeneficiary_gender() {
		return beneficiary_gender;
	}

	public void setBeneficiary_gender(Short beneficiary_gender) {
		this.beneficiary_gender = beneficiary_gender;
	}

	public Identity_typeRefVO getPk_identity_type() {
		return pk_identity_type;
	}

	public void setPk_identity_type(Identity_typeRefVO pk_identity_type) {
		this.pk_identity_type = pk_identity_type;
	}

	public String getIdentity_no() {
		return identity_no;
	}

	public void setIdentity_no(String identity_no) {
		this.identity_no = identity_no;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public Integer getBeneficiary_order() {
		return beneficiary_order;
	}

	public void setBeneficiary_order(Integer beneficiary_order) {
		this.beneficiary_order = beneficiary_order;
	}

	public BigDecimal getBeneficiary_percent() {
		return beneficiary_percent;
	}

	public void setBeneficiary_percent(BigDecimal beneficiary_percent) {
		this.beneficiary_percent = beneficiary_percent;
	}

	public BankRefVO getPk_bank() {
		return pk_bank;
	}

	public String getOther_account_bank() {
		return other_account_bank;
	}

	public void setOther_account_bank(String other_account_bank) {
		this.other_account_bank = other_account_bank;
	}

	public String getAccount_name() {
		return account_name;
	}
}
