/*
 * Lists reserved-account contribution amounts per person for one business summary whose info
 * records have business type KeepContr, split into an organisation part and a personal part. The
 * rows then go through GenApplyDataBO.partitionList with the key pk_org, and a file name is set on
 * the first row of each resulting list. Both the list array and the caller's basinfoMap are
 * returned.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class KeepContrGenBocom extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		
		StringBuffer sql = new StringBuffer();
		sql.append("select c.pk_person,c.plan_code,c.org_name,sum(c.org_contr) org_contr,sum(person_contr) person_contr,c.pk_org  from ");
		sql.append(" (select p.pk_person,                                                             ");
		sql.append("        p.plan_code,                                                              ");
		sql.append("        so.org_name,so.pk_org,                                                    ");
		sql.append("        ea.code,                                                                  ");
		// The inner query gives each contribution line's cash to org_contr when the account code
		// starts with 2, and to person_contr when it starts with 3; any other code adds zero to
		// both.
		sql.append("        (case when ea.code like '2%' then ecl.cash else 0 end) org_contr,         ");
		sql.append("        (case when ea.code like '3%' then ecl.cash else 0 end) person_contr       ");
		sql.append("   from eprk_contr_list ecl                                                       ");
		sql.append("   left join eprk_info_manage info                                                ");
		sql.append("     on info.pk_info_manage = ecl.pk_info_manage                                  ");
		sql.append("   left join eprk_person p                                                        ");
		sql.append("     on p.pk_person = ecl.pk_person                                               ");
		sql.append("   left join sm_org so                                                            ");
		sql.append("     on so.pk_org = ecl.pk_org                                                      ");
		sql.append("   left join eprk_accounttype ea                                                  ");
		sql.append("     on ea.pk_accounttype = ecl.pk_accounttype                                    ");
		sql.append("  where info.pk_business_sum = ? and info.pk_businesstype='KeepContr') c                          ");
		// Grouping by person, plan code and organisation sums those parts: rows of 100 under a
		// code starting with 2 and 40 under one starting with 3 become one row with org_contr 100
		// and person_contr 40.
		sql.append("  group by c.pk_person,c.plan_code,c.org_name,c.pk_org                            ");
		List  personList = this.getJdbcTemplate().queryForList(sql.toString(),new Object[] {pkBusinessSum});
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
		/***************************文件名********************************/
		for (int i = 0; i < lists.length; i++) {
			Map map0 = (Map)lists[i].get(0);
			// Only the first row of each list gets file_name, built from its org_name.
			String fileName = (String)map0.get("org_name")+"_保留账户缴费申请明细";
			map0.put("file_name",fileName);
		}
		//封装返回数据
		Map returnMap = new HashMap();
		returnMap.put("listData", lists);
		returnMap.put("paramMap", basinfoMap);
		return returnMap;
	}

}
