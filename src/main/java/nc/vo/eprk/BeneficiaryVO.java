/*
 * Holds one beneficiary of a person: name, gender, identity, birthday, relation, an order number
 * and a percent share. The owning person is held as a full PersonVO. Only the person and
 * identity_no can be set here; the other fields can only be read.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 受益人 (a registered beneficiary of a person) */
public class BeneficiaryVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_beneficiary;
	private PersonVO pk_person;
	private String name;
	private Short gender;
	private Identity_typeRefVO pk_identity_type;
	private String identity_no;
	private String birthday;
	private String relation;
	/**
	 * Nothing in this class checks that sequences are unique or that percents across a person's
	 * beneficiaries add up to any total.
	 */
	private Integer sequence;
	private BigDecimal percent;

	public void setPk_person(PersonVO pk_person) {
		this.pk_person = pk_person;
	}

	public String getName() {
		return name;
	}

	public Short getGender() {
		return gender;
	}

	public Identity_typeRefVO getPk_identity_type() {
		return pk_identity_type;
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

	public String getRelation() {
		return relation;
	}

	public Integer getSequence() {
		return sequence;
	}

	public BigDecimal getPercent() {
		return percent;
	}
}
