/*
 * 账户使用规则: the rule sets each org applies to its account types, kept by AccountRuleUI.
 */
package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.vo.foundation.BusinessException;

import java.util.List;

import nc.itf.eprk.AccountRule;
import nc.vo.eprk.enumtype.Billstatus;

import org.apache.commons.lang.StringUtils;

public class AccountRuleBO extends BaseBusinessBO implements AccountRule {

	/**
	 * 归属规则能否修改：机构有未完成（未回执、未作废）的计算归属比例的业务（人员保留、人员转出、领取、内部转移）时不能修改，
	 * 否则这些业务的归属比例与规则不符。
	 */
	public void canEdit(String pk_org, Short rule_level, String pk_rule_set) {
		// nvl counts a task with no billstatus as NORMAL, so it is still unfinished; only BACK and
		// DISCARDED tasks drop out. The unions gather the org's tasks from all four business
		// tables.
		List serials = getJdbcTemplate().queryForList("select distinct im.serial_no from eprk_info_manage im"
				+ " where nvl(im.billstatus, ?) not in (?, ?) and im.pk_info_manage in (select pk_info_manage from eprk_keep where pk_org = ?"
				+ " union select pk_info_manage from eprk_person_out where pk_org = ? union select pk_info_manage from eprk_draw where pk_org = ?"
				+ " union select pk_info_manage from eprk_inner_move where pk_org = ?) order by im.serial_no",
				new Object[] { Billstatus.NORMAL.getShort(), Billstatus.BACK.getShort(), DISCARDED, pk_org, pk_org, pk_org, pk_org },
				String.class);
		// A single unfinished task blocks the change; when none are found, the method returns and
		// editing may go on.
		if (!serials.isEmpty()) {
			// The serial numbers appear once each, sorted, joined by a full-width comma, e.g.
			// "S1，S2".
			throw new BusinessException("机构有未完成的归属业务（人员保留、人员转出、领取、内部转移），采集流水号："
					+ StringUtils.join(serials, "，") + "，不允许修改归属规则！");
		}
	}
}
