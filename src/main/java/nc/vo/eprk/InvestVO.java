/*
 * Ties a person to a fund combination with a BigDecimal share percentage. The person is held as a
 * full PersonVO and can only be written, while the fund reference and the percentage can be both
 * read and written.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.Invest_combRefVO;

/** 投资 (a fund a person invests in) */
public class InvestVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_invest;
	private PersonVO pk_person;
	private Invest_combRefVO pk_invest_comb;
	private BigDecimal invest_percent;

	public void setPk_person(PersonVO pk_person) {
		this.pk_person = pk_person;
	}

	public Invest_combRefVO getPk_invest_comb() {
		return pk_invest_comb;
	}

	public void setPk_invest_comb(Invest_combRefVO pk_invest_comb) {
		this.pk_invest_comb = pk_invest_comb;
	}

	public BigDecimal getInvest_percent() {
		return invest_percent;
	}

	public void setInvest_percent(BigDecimal invest_percent) {
		this.invest_percent = invest_percent;
	}
}
