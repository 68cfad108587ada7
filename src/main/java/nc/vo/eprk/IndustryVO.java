/*
 * Holds one industry entry: key, code, name, a parent of the same kind through pk_super, and two
 * status codes. Code and name can be read, while the parent and the statuses can only be written.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.IndustryRefVO;

/** 行业 (an industry, in a tree) */
public class IndustryVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_industry;
	private String code;
	private String name;
	private IndustryRefVO pk_super;
	private Short billstatus;
	private Short datastatus;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setPk_super(IndustryRefVO pk_super) {
		this.pk_super = pk_super;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
