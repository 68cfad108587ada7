package nc.bs.eprk;

import java.util.List;
import java.util.Map;

import nc.itf.eprk.RamDraw;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Equity_subject;

/**
 * 领取 (the RamDraw tasks, which PayMonthsUI opens): the accounts whose balance vests, the vesting proportion the
 * plan's rules give a person (as VestBusinessBO vests the accounts of 人员保留 and 人员转出), and the payments of an
 * answered task (paid out as PayMonthsBO pays them).
 */
public class RamDrawBO extends TaskBusinessBO implements RamDraw {

	/** The accounts of an org that hold the employer's contributions (they vest), by code. */
	public List getAccount(String pk_org) {
		return accountTypes(pk_org, new Object[] { Equity_subject.EMPLOYEECORP.getShort() });
	}

	/** The vesting proportion of each account, by account code, with the person's balance and the vested amount. */
	public Map calculateVestPercent(Belong_proportionVO[] belongs, String pk_org) {
		return new VestBusinessBO().calculateVestPercent(belongs, pk_org);
	}

	/** The payments of an answered task pay out. */
	public void takeEffect(Info_manageVO info) {
		new PayMonthsBO().takeEffect(info);
	}
}
