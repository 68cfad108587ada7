/*
 * Holds one beneficiary as it stands after a beneficiary change: order, name, gender, birthday,
 * identity document, ratio and relation. Each row is tied to its Beneficiary_alterVO and its
 * person through write-only setters. The field set is identical to Beneficiary_preVO's, which
 * holds the state before the change.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 变更后受益人 (a beneficiary after the change) */
public class Beneficiary_subVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_beneficiary_sub;
	/**
	 * Back-reference to the owning change record. Setting it does not add this row to that
	 * record's beneficiary_subset, so each side of the link has to be set separately.
	 */
	private Beneficiary_alterVO pk_beneficiary_alter;
	private PersonRefVO pk_person;
	/**
	 * Integer, so it may be null; the setter accepts any value, including one already used by
	 * another row of the same change.
	 */
	private Integer sequence;
	private String beneficiary_name;
	private Short gender;
	/**
	 * Birthday kept as a String with no format check.
	 */
	private String birthday;
	private Identity_typeRefVO pk_identity_type;
	private String identity_no;
	/**
	 * Ratio as a BigDecimal, stored as given with no range or sum check.
	 */
	private BigDecimal beneficial_ratio;
	private String relation;

	public void setPk_beneficiary_alter(Beneficiary_alterVO pk_beneficiary_alter) {
		this.pk_beneficiary_alter = pk_beneficiary_alter;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public String getBeneficiary_name() {
		return beneficiary_name;
	}

	public void setBeneficiary_name(String beneficiary_name) {
		this.beneficiary_name = beneficiary_name;
	}

	public Short getGender() {
		return gender;
	}

	public void setGender(Short gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public BigDecimal getBeneficial_ratio() {
		return beneficial_ratio;
	}

	public void setBeneficial_ratio(BigDecimal beneficial_ratio) {
		this.beneficial_ratio = beneficial_ratio;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
}
