package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PersonRefVO;

/** 冻结解冻 (a pause or restart of a person's contributions) */
public class Freeze_thawVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_freeze_thaw;
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	private Short cont_status;
	private Short after_status;
	private String serial_no;
	private Short billstatus;
	private Short datastatus;

	/** The org by its pk (the screens pass the client's org pk). */
	public void setPk_org(String pk_org) {
		this.pk_org = pk_org == null ? null : new OrgRefVO(pk_org);
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public Short getCont_status() {
		return cont_status;
	}

	public Short getAfter_status() {
		return after_status;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
