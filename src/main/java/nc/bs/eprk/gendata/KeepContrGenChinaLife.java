/*
 * Fetches reserved-account contribution totals for one business summary: one row per organisation,
 * person, account code and corporation number, numbered with Oracle rownum and given the
 * organisation's code and name. The flat row list goes back under listData and the caller's
 * basinfoMap under paramMap; no grouping or file naming happens here.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeepContrGenChinaLife extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		// The inner query uses comma joins, so a contribution line is kept only when its person,
		// account type, info record, corporation for pk_org and business summary all exist. Cash
		// is summed over lines that share organisation, plan code, account code, name, identity
		// number, apply number and corporation number; lines of 30 and 20 on the same account code
		// give one row with cash 50. The outer left join keeps rows whose organisation is missing
		// from sm_org, leaving org_code and org_name null. rownum numbers output rows from 1 with
		// no order by.
		String sql  = "select rownum,                                            "
				+" c.business_apply_no,                                           "
				+" c.pk_org,                                                      "
				+"  c.name,                                                        "
				+"   c.plan_code,                                                   "
				+"   c.identity_no,                                                   "
				+"   c.code,                                                        "
				+"   c.cash,                                                        "
				+"   c.corp_no,                                                     "
				+"   so.org_code,                                                   "
				+"   so.org_name                                               from "
				+" (select ebs.business_apply_no,                                         "
				+" cl.pk_org,                                                     "
				+" ep.name,                                                       "
				+" ep.plan_code,                                                  "
				+" ep.identity_no,                                                  "
				+" a.code,                                                        "
				+" ec.account_corp_no corp_no,                                    "
				+"  sum(cl.cash) cash                                         from "
				+" eprk_contr_list   cl,                                          "
				+"  eprk_person       ep,                                          "
				+"  eprk_accounttype  a,                                           "
				+"  eprk_info_manage  info,                                        "
				+"  eprk_corporation  ec,                                          "
				+"  eprk_business_sum ebs   "
				+"                                 where cl.pk_person = ep.pk_person                                "
				+" and cl.pk_accounttype = a.pk_accounttype                       "
				+" and cl.pk_info_manage = info.pk_info_manage                    "
				+"and info.pk_business_sum = ebs.pk_business_sum                 "
				+"and ec.pk_org = cl.pk_org                                      "
				+" and info.pk_business_sum = ?                                 group by cl.pk_org,                                                     "
				+" ep.plan_code,                                                  "
				+"  a.code,                                                        "
				+" ep.name,                                                       "
				+" ebs.business_apply_no,                                                       "
				+" ec.account_corp_no,"
				+"ep.identity_no"
				+") c    left join sm_org so                                              "
				+" on c.pk_org = so.pk_org                                    ";
		// Nothing here indexes the list, so zero rows pass through as an empty listData.
		List list = this.getJdbcTemplate().queryForList(sql, new Object[]{pk_business_sum});
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", list);
		return returnMap;
	}
}
