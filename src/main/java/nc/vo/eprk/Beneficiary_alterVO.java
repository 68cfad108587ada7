/*
 * Holds one beneficiary change for a person as a parent record. It keeps its key, the
 * info-management record, org and person, two Short status codes, and two raw sets of child rows.
 * Beneficiary_preVO and Beneficiary_subVO rows point back to this record through their own
 * setPk_beneficiary_alter.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.PersonRefVO;

/** 受益人变更 (a beneficiary change of a person) */
public class Beneficiary_alterVO extends ParentValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_beneficiary_alter;
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	private Short billstatus;
	private Short datastatus;
	/**
	 * Raw Set, so the compiler checks no element type; the getter returns this same instance, so
	 * changes a caller makes to it show here too.
	 */
	private Set beneficiary_preset;
	private Set beneficiary_subset;

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public Set getBeneficiary_preset() {
		return beneficiary_preset;
	}

	public void setBeneficiary_preset(Set beneficiary_preset) {
		this.beneficiary_preset = beneficiary_preset;
	}

	public Set getBeneficiary_subset() {
		return beneficiary_subset;
	}

	public void setBeneficiary_subset(Set beneficiary_subset) {
		this.beneficiary_subset = beneficiary_subset;
	}
}
