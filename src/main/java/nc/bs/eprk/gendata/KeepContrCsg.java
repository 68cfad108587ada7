/*
 * Prepares reserved-account contribution data for one business summary. One query returns a row
 * per contribution line, with its cash split into the qsh and gsh columns by the first character
 * of the account type code. The rows go to GenApplyDataBO.partitionList with the key pk_org. The
 * first row of each resulting list then receives the list's totals, a person count and a file
 * name. Only listData, the array of lists, is returned; basinfoMap is read for the apply number
 * but not passed back.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class KeepContrCsg extends BaseBusinessBO implements GenDataInterface
{
	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap)
	{
		StringBuffer personSql = new StringBuffer();
		personSql
				.append("select ep.name,                                                     "
						+ "    ep.pk_org,                                            "
						+ "   it.identity_name,                                            "
						+ "       ep.identity_no,                                              "
						+ "       info.yearmoth,                                              "
						+ "       info.yearmoth_start,                                              "
						+ "       0 qsy,                                                       "
						+ "       (select sum(contr.cash)                                         "
						+ "          from eprk_accounttype ea                                    "
						+ "         where ea.pk_accounttype = contr.pk_accounttype                 "
						+ "           and substr(ea.code, 0, 1) = 3) qsh,                      "
						+ "       0 qsq,                                                       "
						+ "       0 gsy,                                                       "
						+ "       (select sum(contr.cash)                                         "
						+ "          from eprk_accounttype ea                                    "
						+ "        where ea.pk_accounttype = contr.pk_accounttype                 "
						+ "        and substr(ea.code, 0, 1) = 4) gsh,                      "
						+ "       0 gsq,                                                       "
						+ "       (select sum(contr.cash)                                         "
						+ "          from eprk_accounttype ea                                    "
						+ "        where ea.pk_accounttype = contr.pk_accounttype) ze, so1.org_name,  "
						+ "		pl.name plan_name  from eprk_contr_list contr                                  "
						+ " inner join eprk_person ep on contr.pk_person = ep.pk_person  "
						+ " inner join sm_org so1 on so1.pk_org = contr.pk_org			 "
						+ " inner join eprk_plan pl on pl.pk_org =                                               "
								+ " (select so.one_level_org                                      "
								+ "  from sm_org so                                            "
								+ " where so.pk_org = contr.pk_org)  "
								+ " inner join eprk_identity_type it on it.pk_identity_type =                                         "
								+ "       ep.pk_identity_type      "
								+ " inner join eprk_info_manage info on contr.pk_info_manage =                                        "
								+ "       info.pk_info_manage      "
								+ " where info.pk_business_sum =?                                ");
		List personList = getJdbcTemplate().queryForList(personSql.toString(), new Object[]{ pkBusinessSum });
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
		for (int i = 0; i < lists.length; i++)
		{
			List l = lists[i];
			BigDecimal qy = new BigDecimal("0");
			BigDecimal gr = new BigDecimal("0");
			Iterator itr = l.iterator();
			while (itr.hasNext())
			{
				Map tempMap = (Map) itr.next();
				// Null amounts from non-matching account types count as zero, so every list gets
				// numeric totals.
				BigDecimal qsh = tempMap.get("qsh") == null ? new BigDecimal("0") : (BigDecimal) tempMap.get("qsh");
				BigDecimal gsh = tempMap.get("gsh") == null ? new BigDecimal("0") : (BigDecimal) tempMap.get("gsh");
				qy = qy.add(qsh);
				gr = gr.add(gsh);
			}
			Map map = (Map) l.get(0);
			map.put("qy", qy.toString());
			map.put("gr", gr.toString());
			// cash is qy plus gr. For two rows with qsh 100 and null and gsh 50 and 20, the first
			// row gets qy 100, gr 70, cash 170 and person_count 2; person_count counts rows, not
			// distinct people.
			map.put("cash", qy.add(gr).toString());
			map.put("person_count", l.size() + "");
		}
		// 生成文件名并赋值
		for (int i = 0; i < lists.length; i++)
		{
			List l = lists[i];
			// The name goes only on the list's first row and is built from its ORG_NAME value plus
			// business_apply_no from basinfoMap.
			Map map0 = (Map) l.get(0);
			String fileName = (String) map0.get("ORG_NAME") + "_保留账户缴费_"
					+ basinfoMap.get("business_apply_no");
			map0.put("file_name", fileName);
		}
		Map paramMap = new HashMap();
		paramMap.put("listData", lists);
		return paramMap;
	}
}
