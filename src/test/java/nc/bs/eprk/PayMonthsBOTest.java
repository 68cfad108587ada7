package nc.bs.eprk;

import static org.junit.Assert.assertEquals;

import gbu.vo.foundation.base.ArraySet;

import java.math.BigDecimal;

import nc.ui.eprk.Main;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.CompensateType;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** What answered payments pay out of the seed persons' balances, by draw type and draw mode. */
public class PayMonthsBOTest {

	private JdbcTemplate jdbc;
	private final PayMonthsBO bo = new PayMonthsBO();

	/** What a person's payment in a task paid. */
	private String paid(String person, String task) {
		return ((BigDecimal) jdbc.queryForObject("select paid_sum from eprk_draw where pk_person = ? and pk_info_manage = ?",
				new Object[] { "0001AA10000000000" + person, task }, BigDecimal.class)).stripTrailingZeros().toPlainString();
	}

	private int status(String person) {
		return jdbc.queryForInt("select person_status from eprk_person where pk_person = ?", new Object[] { "0001AA10000000000" + person });
	}

	/** A payment of a person in a task: draw type, draw mode, periods, fixed amount, compensation amount and its kind. */
	private PayMonthsVO payment(Info_manageVO info, String person, String type, String mode, Integer periods, String fixed, String offset, Short flag) {
		PayMonthsVO p = new PayMonthsVO();
		p.pk_info_manage = info;
		p.pk_person = (PersonRefVO) bo.load(PersonRefVO.class, "0001AA10000000000" + person);
		p.pk_org = p.pk_person.getPk_org();
		p.draw_type = type;
		p.draw_mode = mode;
		p.fix_draw_num = periods;
		p.once_draw_sum = fixed == null ? null : new BigDecimal(fixed);
		p.once_offset_sum = offset == null ? null : new BigDecimal(offset);
		p.first_draw_flag = flag;
		p.belong_proportion = new ArraySet();
		return p;
	}

	@Test
	public void eachDrawModePaysItsAmountOutOfTheBalances() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:paymonthsbo", "admin").getDataSource());
		jdbc.update("insert into eprk_info_manage (pk_info_manage, pk_businesstype, serial_no, info_status, billstatus, apply_persons) values"
				+ " ('T1', 'PayMonths', 'T1', 2, 4, 4)");
		Info_manageVO info = (Info_manageVO) bo.load(Info_manageVO.class, "T1");
		// 定期: a 120th of 90000, with a 120th of the compensation 1200 (按期补发)
		bo.save(payment(info, "E21", "4", "01", Integer.valueOf(120), null, "1200", CompensateType.FIXED_DATE.getShort()));
		// 定额 of more than the balance: the balance
		bo.save(payment(info, "E22", "4", "02", null, "100000", null, null));
		// 出国定居 (paid at once) with half of 3000 vested: 15000 + 25000 / 2
		PayMonthsVO abroad = payment(info, "E23", "3", "01", null, null, null, null);
		Belong_proportionVO half = new Belong_proportionVO();
		half.setPk_accounttype((AccounttypeRefVO) bo.load(AccounttypeRefVO.class, "0001AA10000000000T31"));
		half.setBelong_rate(new BigDecimal("0.5"));
		abroad.belong_proportion.add(half);
		bo.save(abroad);
		// 不定期 with a fixed amount and a compensation paid at once (一次性补发)
		bo.save(payment(info, "E25", "4", "03", null, "800", "200", CompensateType.ONECE.getShort()));
		new InfoManageBO().answer(new Object[] { info });
		assertEquals("760", paid("E21", "T1"));
		assertEquals(3, status("E21"));
		assertEquals("60000", paid("E22", "T1"));
		assertEquals(7, status("E22"));
		assertEquals("27500", paid("E23", "T1"));
		assertEquals(2, status("E23"));
		assertEquals("1000", paid("E25", "T1"));
		// by account (the seed's 韩十四): 300|3000|3001 定期 in 120 periods of 120000, 4001 一次性 (10000)
		bo.takeEffect((Info_manageVO) bo.load(Info_manageVO.class, "0001AA10000000000I21"));
		assertEquals("11000", paid("E24", "0001AA10000000000I21"));
		assertEquals(39000, jdbc.queryForInt("select sum from eprk_assets where pk_assets = '0001AA10000000000X07'"));
		assertEquals(0, jdbc.queryForInt("select sum from eprk_assets where pk_assets = '0001AA10000000000X09'"));
	}
}
