package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PersonRefVO;

/** 保留恢复 (a kept person coming back) */
public class Keep_returnVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_keep_return;
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	private Short billstatus;
	private Short datastatus;

	/** The org by its pk (the screens pass the client's org pk). */
	public void setPk_org(String pk_org) {
		this.pk_org = pk_org == null ? null : new OrgRefVO(pk_org);
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
