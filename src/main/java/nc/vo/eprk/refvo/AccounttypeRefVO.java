/*
 * Account-type reference; the one-argument constructor stores the given key in the inherited pk
 * field.
 */
package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to an account type. */
public class AccounttypeRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;

	public AccounttypeRefVO() {
	}

	public AccounttypeRefVO(String pk) {
		this.pk = pk;
	}
}
