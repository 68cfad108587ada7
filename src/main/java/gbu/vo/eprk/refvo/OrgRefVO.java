/*
 * A reference to an organisation; the one-argument constructor sets only the inherited pk.
 */
package gbu.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to an organisation (sm_org). */
public class OrgRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;

	public OrgRefVO() {
	}

	public OrgRefVO(String pk) {
		this.pk = pk;
	}
}
