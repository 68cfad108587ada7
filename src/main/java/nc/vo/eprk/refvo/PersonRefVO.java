/*
 * Carries a plan member as a reference value. It holds the inherited pk, which the one-argument
 * constructor fills, plus the organisation, identity type, identity number, person and contract
 * status codes, and an effective date kept as text.
 */
package nc.vo.eprk.refvo;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to a plan member. */
public class PersonRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;

	private OrgRefVO pk_org;
	private Identity_typeRefVO pk_identity_type;
	private String identity_no;
	private Short person_status;
	private Short contr_status;
	private String effect_date;

	public PersonRefVO() {
	}

	public PersonRefVO(String pk) {
		this.pk = pk;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public String getIdentity_no() {
		return identity_no;
	}

	public Short getPerson_status() {
		return person_status;
	}

	public Short getContr_status() {
		return contr_status;
	}

	public String getEffect_date() {
		return effect_date;
	}
}
