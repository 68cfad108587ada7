/*
 * Ties an amount, sum, to a person and an account type. The person is held as a full PersonVO
 * rather than as a reference, and only the account type and the amount can be read back here.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;

/** 资产 (an asset balance a person brings in, per account type) */
public class AssetsVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_assets;
	private PersonVO pk_person;
	private AccounttypeRefVO pk_accounttype;
	private BigDecimal sum;

	public void setPk_person(PersonVO pk_person) {
		this.pk_person = pk_person;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public BigDecimal getSum() {
		return sum;
	}
}
