/*
 * Holds one corporation for an org: name, two account numbers, corporation and customer numbers, a
 * build-account mode, contact data and two status codes. The key, name and first account number
 * are read-only here; the org and both status codes are read-write. The remaining fields have no
 * accessors.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

/** 企业 (the corporation data of an org) */
public class CorporationVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_corporation;
	private OrgRefVO pk_org;
	private String name;
	private String account_corp_no;
	/**
	 * Second account number; unlike account_corp_no, it has no getter.
	 */
	private String account_corp_no2;
	private String corp_no;
	private String corp_customer_no;
	/**
	 * Short mode code, stored with no accessor in this class.
	 */
	private Short build_acc_model;
	private String phone;
	private String mobile;
	private String email;
	private String postcode;
	private Short billstatus;
	private Short datastatus;

	public String getPk_corporation() {
		return pk_corporation;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getName() {
		return name;
	}

	public String getAccount_corp_no() {
		return account_corp_no;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public Short getDatastatus() {
		return datastatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
