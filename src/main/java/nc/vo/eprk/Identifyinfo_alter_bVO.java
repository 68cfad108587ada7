/*
 * Holds one changed item of a key-information change: the item, its old and new values and the
 * change date, all as Strings. Each row is linked to its parent by setPk_identifyinfo_alter.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 关键信息变更项 (a changed item) */
public class Identifyinfo_alter_bVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_identifyinfo_alter_b;
	private Identifyinfo_alterVO pk_identifyinfo_alter;
	private String alter_item;
	private String alter_pre;
	private String alter_sub;
	/**
	 * Date kept as a String and stored unchecked. Of these fields, only alter_item can be read
	 * back here.
	 */
	private String alter_date;

	public void setPk_identifyinfo_alter(Identifyinfo_alterVO pk_identifyinfo_alter) {
		this.pk_identifyinfo_alter = pk_identifyinfo_alter;
	}

	public String getAlter_item() {
		return alter_item;
	}

	public void setAlter_item(String alter_item) {
		this.alter_item = alter_item;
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
