/*
 * Holds one identity document type as a value object: its key, code, name and owning org, a
 * fixed-length flag with three length slots, and two status codes. Only the flag and the two
 * statuses have setters, and the class has no getters.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 证件类型 (an identity document type) */
public class Identity_typeVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_identity_type;
	private String identity_code;
	private String identity_name;
	private String pk_org;
	/**
	 * Boxed Boolean, so null is a third state beside true and false.
	 */
	private Boolean if_fixedlength;
	private Integer identity_length1;
	private Integer identity_length2;
	private Integer identity_length3;
	private Short billstatus;
	private Short datastatus;

	public void setIf_fixedlength(Boolean if_fixedlength) {
		this.if_fixedlength = if_fixedlength;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
