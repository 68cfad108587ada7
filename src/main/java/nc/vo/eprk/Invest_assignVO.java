/*
 * Gives an org a default fund combination with a BigDecimal share percentage; only those two have
 * getters, and the class has no setters.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.Invest_combRefVO;

/** 默认投资 (the default fund assignment of an org) */
public class Invest_assignVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_invest_assign;
	private OrgRefVO pk_org;
	private Invest_combRefVO pk_invest_comb;
	private BigDecimal invest_percent;

	public Invest_combRefVO getPk_invest_comb() {
		return pk_invest_comb;
	}

	public BigDecimal getInvest_percent() {
		return invest_percent;
	}
}
