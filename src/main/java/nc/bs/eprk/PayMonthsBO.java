package nc.bs.eprk;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.PayMonths;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayMonthsDrawModeVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.CompensateType;
import nc.vo.eprk.enumtype.Draw_type_month;
import nc.vo.eprk.enumtype.Equity_subject;
import nc.vo.eprk.enumtype.PayMonths_Draw_mode;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.YesNoEnum;

/**
 * 待遇支付: the payments (eprk_draw) of the PayMonths tasks, and of the RamDraw and RetireManyDraw nodes that
 * PayMonthsUI opens too. An answered payment pays the person's balances (eprk_assets) out: per draw-mode line of its
 * accounts when it pays by account (compensation_mode 是), else all the person's accounts by its own draw mode; a
 * vesting proportion pays only its share of an account. What it paid is noted as its paid_sum (the 领取金额 of the
 * payment reports; its once_draw_sum stays the 支付定额 it was given), and the person is then retired (退休, or
 * 退休领取完毕 when nothing is left), dead or abroad.
 */
public class PayMonthsBO extends TaskBusinessBO implements PayMonths {

	/** The draw types paid in periods; every other type pays at once. */
	private static final List<String> PERIODIC = Arrays.asList(Draw_type_month.RETIRE_MANY_DRAW.getCode().toString(),
			Draw_type_month.BAT_DRAW.getCode().toString(), Draw_type_month.LIFE_LONG_DRAW.getCode().toString());

	/** The accounts of an employee (corporate and personal equity) of an org: of each code the org's own, else its group's. */
	public List getAccounttypeVOs(String pk_org) {
		return accountTypes(pk_org, new Object[] { Equity_subject.EMPLOYEECORP.getShort(), Equity_subject.EMPLOYEEIND.getShort() });
	}

	/** The persons of a name and identity number, by pk. */
	public Map getPersonByNameId(String name, String identity_no) {
		Map map = new LinkedHashMap();
		for (Object o : getHibernateTemplate().find("from PersonVO vo where vo.name = ? and vo.identity_no = ?", new Object[] { name, identity_no })) {
			map.put(((PersonVO) o).getPk_person(), o);
		}
		return map;
	}

	/** A payment is dated on its first save; its draw-mode lines are its person's and its task's. */
	public <T> T save(T vo) {
		if (vo instanceof PayMonthsVO) {
			PayMonthsVO p = (PayMonthsVO) vo;
			if (p.operate_date == null) {
				p.operate_date = getWorkday();
			}
			if (p.payMonthsDrawModeset != null) {
				for (Object o : p.payMonthsDrawModeset) {
					PayMonthsDrawModeVO line = (PayMonthsDrawModeVO) o;
					line.pk_person = p.pk_person;
					line.pk_info_manage = p.pk_info_manage == null ? null : p.pk_info_manage.getPk_info_manage();
				}
			}
		}
		return super.save(vo);
	}

	/** An imported payment passes the mutex and is made in its person's org. */
	public String checkImport(Object row, Info_manageVO info) {
		String error = super.checkImport(row, info);
		if (error == null || error.length() == 0) {
			PayMonthsVO p = (PayMonthsVO) row;
			p.pk_org = p.pk_person.getPk_org();
		}
		return error;
	}

	/** The payments of an answered task pay out. */
	public void takeEffect(Info_manageVO info) {
		for (Object o : getHibernateTemplate().find(InfoManageBO.rowsOf(PayMonthsVO.class), info.getPk_info_manage())) {
			pay((PayMonthsVO) o);
		}
	}

	/** Pays a payment out of its person's balances, notes what it paid and what the person is now. */
	void pay(PayMonthsVO p) {
		String pk_person = p.pk_person.getPk();
		List assets = getJdbcTemplate().queryForList(
				"select a.pk_assets, a.pk_accounttype, a.sum, t.code from eprk_assets a join eprk_accounttype t on t.pk_accounttype = a.pk_accounttype"
						+ " where a.pk_person = ? order by t.code", new Object[] { pk_person });
		Map<String, BigDecimal> rates = new HashMap<String, BigDecimal>();
		if (p.belong_proportion != null) {
			for (Object o : p.belong_proportion) {
				Belong_proportionVO b = (Belong_proportionVO) o;
				if (b.getPk_accounttype() != null && b.getBelong_rate() != null) {
					rates.put(b.getPk_accounttype().getPk(), b.getBelong_rate());
				}
			}
		}
		boolean periodic = PERIODIC.contains(p.draw_type);
		BigDecimal paid = BigDecimal.ZERO;
		if (YesNoEnum.YES.getShort().equals(p.compensation_mode) && p.payMonthsDrawModeset != null && !p.payMonthsDrawModeset.isEmpty()) {
			for (Object o : p.payMonthsDrawModeset) {
				PayMonthsDrawModeVO line = (PayMonthsDrawModeVO) o;
				List codes = Arrays.asList(String.valueOf(line.code).split("\\|"));
				List rows = new ArrayList();
				for (Object a : assets) {
					if (codes.contains(((Map) a).get("code"))) {
						rows.add(a);
					}
				}
				paid = paid.add(payOut(rows, rates, periodic ? line.draw_mode : null, line.fix_draw_num, line.once_draw_sum, line.once_offset_sum,
						line.first_draw_flag));
			}
		} else {
			paid = payOut(assets, rates, periodic ? p.draw_mode : null, p.fix_draw_num, p.once_draw_sum, p.once_offset_sum, p.first_draw_flag);
		}
		getJdbcTemplate().update("update eprk_draw set paid_sum = ? where pk_draw = ?", new Object[] { paid, p.pk_pay_month });
		PersonStatus status;
		if (Draw_type_month.DEAD_DRAW.getCode().toString().equals(p.draw_type)) {
			status = PersonStatus.DEAD;
		} else if (Draw_type_month.ABROAD_DRAW.getCode().toString().equals(p.draw_type)) {
			status = PersonStatus.ABROAD_DRAW;
		} else {
			BigDecimal left = (BigDecimal) getJdbcTemplate().queryForObject("select nvl(sum(sum), 0) from eprk_assets where pk_person = ?",
					new Object[] { pk_person }, BigDecimal.class);
			status = left.signum() > 0 ? PersonStatus.RETIR_DRAW : PersonStatus.RETIR_DRAW_OVER;
		}
		getJdbcTemplate().update("update eprk_person set person_status = ? where pk_person = ?", new Object[] { status.getShort(), pk_person });
	}

	/** Pays the amount of a draw mode out of the (vested) balances of some accounts, account by account; returns it. */
	private BigDecimal payOut(List rows, Map<String, BigDecimal> rates, String draw_mode, Integer fix_draw_num, BigDecimal once_draw_sum,
			BigDecimal once_offset_sum, Short first_draw_flag) {
		BigDecimal[] vested = new BigDecimal[rows.size()];
		BigDecimal balance = BigDecimal.ZERO;
		for (int i = 0; i < vested.length; i++) {
			Map row = (Map) rows.get(i);
			BigDecimal sum = row.get("sum") == null ? BigDecimal.ZERO : (BigDecimal) row.get("sum");
			BigDecimal rate = rates.get(row.get("pk_accounttype"));
			vested[i] = rate == null ? sum : sum.multiply(rate).setScale(2, RoundingMode.HALF_UP);
			balance = balance.add(vested[i]);
		}
		BigDecimal amount = drawAmount(draw_mode, balance, fix_draw_num, once_draw_sum, once_offset_sum, first_draw_flag);
		BigDecimal left = amount;
		for (int i = 0; i < vested.length && left.signum() > 0; i++) {
			BigDecimal take = left.min(vested[i]);
			getJdbcTemplate().update("update eprk_assets set sum = sum - ? where pk_assets = ?", new Object[] { take, ((Map) rows.get(i)).get("pk_assets") });
			left = left.subtract(take);
		}
		return amount;
	}

	/**
	 * What a draw pays now out of a balance: 一次性 (or no mode: a draw type paid at once) all of it; 定期 one of its
	 * fix_draw_num parts; 定额 and 不定期 the fixed amount (once_draw_sum; all of it when none is set); with the
	 * compensation (once_offset_sum) on top, at once (一次性补发) or one part of it per period (按期补发); never more
	 * than the balance.
	 */
	static BigDecimal drawAmount(String draw_mode, BigDecimal balance, Integer fix_draw_num, BigDecimal once_draw_sum, BigDecimal once_offset_sum,
			Short first_draw_flag) {
		if (draw_mode == null || PayMonths_Draw_mode.ONECE.getCode().equals(draw_mode)) {
			return balance;
		}
		BigDecimal periods = new BigDecimal(fix_draw_num == null || fix_draw_num.intValue() < 1 ? 1 : fix_draw_num.intValue());
		BigDecimal amount;
		if (PayMonths_Draw_mode.FIXED_DATE.getCode().equals(draw_mode)) {
			amount = balance.divide(periods, 2, RoundingMode.HALF_UP);
		} else {
			amount = once_draw_sum != null ? once_draw_sum : balance;
		}
		if (once_offset_sum != null && first_draw_flag != null && !CompensateType.NONE.getShort().equals(first_draw_flag)) {
			amount = amount.add(CompensateType.FIXED_DATE.getShort().equals(first_draw_flag) ? once_offset_sum.divide(periods, 2,
					RoundingMode.HALF_UP) : once_offset_sum);
		}
		return amount.min(balance);
	}
}
