/*
 * Holds one change of a person's name or identity document as a parent record, with the before and
 * after values side by side and a raw set of item rows. Each Identifyinfo_alter_bVO points back
 * here through setPk_identifyinfo_alter. Only the key, the before values and the item set have
 * getters. The after values have none, and the status codes are write-only.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 关键信息变更 (a change of a person's name or identity document) */
public class Identifyinfo_alterVO extends ParentValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_identifyinfo_alter;
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	private String name_before;
	/**
	 * name_sub, pk_identity_type and identity_no_sub pair with the _before fields. Note that the
	 * type field carries no _sub suffix.
	 */
	private String name_sub;
	private Identity_typeRefVO pk_identity_type_before;
	private Identity_typeRefVO pk_identity_type;
	private String identity_no_before;
	private String identity_no_sub;
	private Integer serial_no;
	private String ts;
	private Short billstatus;
	private Short datastatus;
	/**
	 * Raw Set returned by reference. Adding rows to it does not set their back-reference to this
	 * record.
	 */
	private Set identifyinfo_alter_bset;

	public String getPk_identifyinfo_alter() {
		return pk_identifyinfo_alter;
	}

	public String getName_before() {
		return name_before;
	}

	public Identity_typeRefVO getPk_identity_type_before() {
		return pk_identity_type_before;
	}

	public String getIdentity_no_before() {
		return identity_no_before;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public Set getIdentifyinfo_alter_bset() {
		return identifyinfo_alter_bset;
	}

	public void setIdentifyinfo_alter_bset(Set identifyinfo_alter_bset) {
		this.identifyinfo_alter_bset = identifyinfo_alter_bset;
	}
}
