package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 自定义项 (a custom field of a business type in a group org) */
public class Custom_fieldVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_custom_field;
	private String pk_org;
	private String pk_businesstype;
	private String field_name;
	private String custom_name;
	private Short field_type;
	private Short field_status;
	private Integer field_order;
	private String pk_custom_ref;

	public String getField_name() {
		return field_name;
	}

	public Short getField_type() {
		return field_type;
	}
}
