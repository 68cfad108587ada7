/*
 * Holds one changed item of a BasePayEditVO: which item and field changed, the two values
 * alter_pre and alter_sub, and the change date. pk_base_pay_edit points back to the owning bill as
 * a full object. Of all the values, only alter_field can be read back here; the rest can only be
 * set.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 支付信息变更项 (a changed field of a payment) */
public class BasePayEdit_bVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_base_pay_edit_b;
	private BasePayEditVO pk_base_pay_edit;
	private String alter_item;
	/**
	 * alter_field is the one value with a getter, so it is the only one other code can read back
	 * through this class.
	 */
	private String alter_field;
	private String alter_pre;
	private String alter_sub;
	private String alter_date;

	public void setPk_base_pay_edit(BasePayEditVO pk_base_pay_edit) {
		this.pk_base_pay_edit = pk_base_pay_edit;
	}

	public void setAlter_item(String alter_item) {
		this.alter_item = alter_item;
	}

	public String getAlter_field() {
		return alter_field;
	}

	public void setAlter_field(String alter_field) {
		this.alter_field = alter_field;
	}

	public void setAlter_pre(String alter_pre) {
		this.alter_pre = alter_pre;
	}

	public void setAlter_sub(String alter_sub) {
		this.alter_sub = alter_sub;
	}

	public void setAlter_date(String alter_date) {
		this.alter_date = alter_date;
	}
}
