package nc.bs.eprk;

import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ArraySet;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.enumtype.Equity_subject;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * The vesting of a person's accounts, and what the businesses share whose rows carry a person's vested shares (人员保留,
 * 人员转出; 领取 of RamDrawBO vests by calculateVestPercent here): the accounts a person of an org holds, his balance of
 * each (eprk_assets: what he brought in and the answered contributions, less what was paid out), and the share of it
 * vested by the plan's rules: the vesting rule (规则类型 归属规则) the org, or else its group, applies to the account
 * type, evaluated on the person's data; a personal account is the person's in full. The vested amount is the
 * balance times the share.
 */
public class VestBusinessBO extends PersonBusinessBO {

	static final String PERSONAL = "个人账户全额归属";

	/** The person accounts (企业 and 个人 equity) of an org: of each code the org's own, else its group's. */
	public List getAccount(String pk_org) {
		return accountTypes(pk_org, new Object[] { Equity_subject.EMPLOYEECORP.getShort(), Equity_subject.EMPLOYEEIND.getShort() });
	}

	/** A person's balance of an account type (eprk_assets). */
	public BigDecimal getBalance(String pk_person, String pk_accounttype) {
		return ((BigDecimal) getJdbcTemplate().queryForObject("select nvl(sum(sum), 0) from eprk_assets where pk_person = ? and pk_accounttype = ?",
				new Object[] { pk_person, pk_accounttype }, BigDecimal.class)).setScale(2);
	}

	/**
	 * The vested share of each row (an account of a person) by the vesting rules of an org, with the balance and the
	 * vested amount, keyed by account code. A row no rule covers keeps an empty share and method.
	 */
	public Map calculateVestPercent(Belong_proportionVO[] belongs, String pk_org) {
		Map<String, Belong_proportionVO> map = new LinkedHashMap<String, Belong_proportionVO>();
		for (Belong_proportionVO b : belongs) {
			AccounttypeRefVO acc = b.getPk_accounttype();
			PersonVO person = (PersonVO) load(PersonVO.class, b.getPk_person().getPk());
			Rule_setVO rule = vestRule(pk_org, acc.getPk());
			if (rule != null) {
				b.setBelong_rate(PersonRuleParams.evaluate(this, rule, person, getWorkday(), "归属比例").setScale(4, BigDecimal.ROUND_HALF_UP));
				b.setMethod(rule.getRule_name());
			} else if (isPersonal(acc.getPk())) {
				b.setBelong_rate(BigDecimal.ONE.setScale(4));
				b.setMethod(PERSONAL);
			} else {
				b.setBelong_rate(null);
				b.setMethod(null);
			}
			amount(b, person.getPk_person());
			map.put(acc.getCode(), b);
		}
		return map;
	}

	/** Sets a row's balance and vested amount (none while its share is empty). */
	private void amount(Belong_proportionVO b, String pk_person) {
		b.setBalance(getBalance(pk_person, b.getPk_accounttype().getPk()));
		b.setBelong_sum(b.getBelong_rate() == null ? null : b.getBalance().multiply(b.getBelong_rate()).setScale(2, BigDecimal.ROUND_HALF_UP));
	}

	/** The rows of a bill of a person, as they are saved: the person's, of the business type, with balance and amount. */
	private void completeBelongs(Set belongs, PersonRefVO person, String pk_businesstype) {
		if (belongs == null || person == null) {
			return;
		}
		for (Iterator it = belongs.iterator(); it.hasNext();) {
			Belong_proportionVO b = (Belong_proportionVO) it.next();
			b.setPk_person(person);
			b.setPk_businesstype(pk_businesstype);
			amount(b, person.getPk());
		}
	}

	/**
	 * A bill of a person's shares as it is saved: an imported one (without rows) takes the defaults given and the
	 * rows of its vesting mode (a property of the bill); every row has the person's balance and the vested amount.
	 */
	protected void completeBill(AbstractValueObject bill, String vestMode, String pk_businesstype, Object[][] defaults) {
		PersonRefVO person = (PersonRefVO) bill.get("pk_person");
		Set rows = (Set) bill.get("belong_proportion");
		if (bill.getPrimaryKey() == null && (rows == null || rows.isEmpty()) && person != null) {
			for (Object[] d : defaults) {
				if (bill.get((String) d[0]) == null) {
					setProperty(bill, (String) d[0], d[1]);
				}
			}
			rows = belongs(person, bill.get("pk_org").toString(), (Short) bill.get(vestMode), pk_businesstype);
			setProperty(bill, "belong_proportion", rows);
		}
		completeBelongs(rows, person, pk_businesstype);
	}

	/** The rows of an imported bill, one for each account of the org: by the plan's rules, or with shares still to give. */
	private Set belongs(PersonRefVO person, String pk_org, Short vest_mode, String pk_businesstype) {
		List accounts = getAccount(pk_org);
		Belong_proportionVO[] rows = new Belong_proportionVO[accounts.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Belong_proportionVO();
			rows[i].setPk_accounttype((AccounttypeRefVO) accounts.get(i));
			rows[i].setPk_person(person);
		}
		Set set = new ArraySet();
		for (Object o : calculateVestPercent(rows, pk_org).values()) {
			Belong_proportionVO b = (Belong_proportionVO) o;
			if (!Vest_mode.PLAN_ROLE.getShort().equals(vest_mode)) {
				b.setBelong_rate(null);
				b.setMethod(null);
			}
			set.add(b);
		}
		return set;
	}

	private boolean isPersonal(String pk_accounttype) {
		return getJdbcTemplate().queryForInt("select count(*) from eprk_accounttype where pk_accounttype = ? and equity_subject = ?",
				new Object[] { pk_accounttype, Equity_subject.EMPLOYEEIND.getShort() }) > 0;
	}

	/** The vesting rule the org, or else its group, applies to an account type; null when none. */
	private Rule_setVO vestRule(String pk_org, String pk_accounttype) {
		String[] orgs = { pk_org, getGroup_org(pk_org) };
		for (String org : orgs) {
			List pks = getJdbcTemplate().queryForList(
					"select pk_rule_set from eprk_account_rule where pk_org = ? and pk_account_type = ? and rule_type = ? and pk_rule_set is not null",
					new Object[] { org, pk_accounttype, Rule_type.VEST.getShort() }, String.class);
			if (!pks.isEmpty()) {
				return (Rule_setVO) load(Rule_setVO.class, (String) pks.get(0));
			}
		}
		return null;
	}
}
