/*
 * Records one move of a person from an old org to a new org under an info record. It keeps apply,
 * operate and leave dates as strings, a move status, a ts string and bill and data statuses. The
 * raw Set of belong proportions can be replaced but not read through this class.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.PersonRefVO;

/** 内部转移 (a move of a person between orgs of the group) */
public class Inner_moveVO extends ParentValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_inner_move;
	/**
	 * Holds the whole Info_manageVO rather than a key string.
	 */
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	private OrgRefVO pk_old_org;
	private OrgRefVO pk_new_org;
	private String apply_date;
	private String operate_date;
	private String leave_date;
	private Short movestatus;
	private String ts;
	private Short billstatus;
	private Short datastatus;
	/**
	 * Raw Set, so its element type is not checked at compile time.
	 */
	private Set belong_proportion;

	public String getPk_inner_move() {
		return pk_inner_move;
	}

	public Short getMovestatus() {
		return movestatus;
	}

	public void setMovestatus(Short movestatus) {
		this.movestatus = movestatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public void setBelong_proportion(Set belong_proportion) {
		this.belong_proportion = belong_proportion;
	}
}
