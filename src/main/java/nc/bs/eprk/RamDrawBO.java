package nc.bs.eprk;

import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.ncal.RuleInfo;
import nc.itf.eprk.RamDraw;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.enumtype.Equity_subject;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.PersonRefVO;

import ognl.Ognl;
import ognl.OgnlException;

/**
 * 领取 (the RamDraw tasks, which PayMonthsUI opens): the accounts whose balance vests, the vesting proportion the
 * plan's rules give a person, and the payments of an answered task (paid out as PayMonthsBO pays them).
 */
public class RamDrawBO extends TaskBusinessBO implements RamDraw {

	/** The accounts of the org's group that hold the employer's contributions (they vest), by code. */
	public List getAccount(String pk_org) {
		return new PayMonthsBO().accountTypes(pk_org, new Object[] { Equity_subject.EMPLOYEECORP.getShort() });
	}

	/**
	 * The vesting proportion of each account, by account code: the 归属规则 set on the account for the org (else for
	 * its group) evaluated for the person (p_work_years: his full years of work up to the work date); an account
	 * without a rule keeps no proportion and no method.
	 */
	public Map calculateVestPercent(Belong_proportionVO[] belongs, String pk_org) {
		Map map = new LinkedHashMap();
		for (int i = 0; i < belongs.length; i++) {
			Belong_proportionVO b = belongs[i];
			List rules = getJdbcTemplate().queryForList(
					"select pk_rule_set from eprk_account_rule where rule_type = ? and pk_account_type = ? and pk_org in (?, ?) and pk_rule_set is not null"
							+ " order by case when pk_org = ? then 0 else 1 end",
					new Object[] { Rule_type.VEST.getShort(), b.getPk_accounttype().getPk(), pk_org, getGroup_org(pk_org), pk_org });
			if (!rules.isEmpty()) {
				Rule_setVO rule = (Rule_setVO) load(Rule_setVO.class, (String) ((Map) rules.get(0)).get("pk_rule_set"));
				b.setBelong_rate(rate(rule, (PersonRefVO) b.get("pk_person")));
				b.setMethod(Vest_mode.PLAN_ROLE.getCode().toString());
			}
			map.put(b.getPk_accounttype().getCode(), b);
		}
		return map;
	}

	/** A vesting rule's proportion for a person (0 to 1). */
	private BigDecimal rate(Rule_setVO rule, PersonRefVO person) {
		Map params = new HashMap();
		for (Iterator it = new RuleInfo(rule).ruleDesMap.keySet().iterator(); it.hasNext();) {
			params.put(it.next(), Integer.valueOf(0));
		}
		PersonVO p = person == null ? null : (PersonVO) load(PersonVO.class, person.getPk());
		String start = p == null ? null : p.getEmployed_date() != null ? p.getEmployed_date() : p.getJoin_date();
		if (start != null) {
			UFDate from = new UFDate(start);
			UFDate to = new UFDate(getWorkday());
			int years = to.getYear() - from.getYear() - (to.toString().substring(5).compareTo(from.toString().substring(5)) < 0 ? 1 : 0);
			params.put("p_work_years", Integer.valueOf(years));
		}
		try {
			Object v = Ognl.getValue(new RuleInfo(rule).rule_tree, Ognl.createDefaultContext(params), params);
			BigDecimal rate = new BigDecimal(v.toString()).setScale(4, RoundingMode.HALF_UP);
			return rate.max(BigDecimal.ZERO).min(BigDecimal.ONE);
		} catch (OgnlException e) {
			throw new BusinessException("归属规则[" + rule.getRule_name() + "]无法计算：" + e.getMessage());
		}
	}

	/** The payments of an answered task pay out. */
	public void takeEffect(Info_manageVO info) {
		new PayMonthsBO().takeEffect(info);
	}
}
