/*
 * Lists reserved persons for one business summary with organisation, plan, identity type,
 * operation date and vesting proportion. The rows go through GenApplyDataBO.partitionList with the
 * key pk_org, and a file name is set on the first row of each resulting list. Only listData is
 * returned.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class KeepCsg extends BaseBusinessBO implements GenDataInterface{

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		
		StringBuffer keepSql = new StringBuffer();
		// person_status is the same constant for every row, and vest_prop defaults to 100 when
		// null. The plan is found through the one_level_org of the person's organisation.
		keepSql
				.append("select psn.pk_person,         "
						+"psn.pk_org,       "
						+"so.org_name,       "
						+"ep.name plan_name,       "
						+"psn.name,       "
						+"idt.identity_name,                                                                                                 "
						+ "psn.identity_no,                                                                                          "
						+"'离职' person_status,        "
						+"keep.operate_date,        "
						+"nvl( keep.vest_prop,100) vest_prop      "
						+"from eprk_keep keep "
						+"left join eprk_info_manage info on info.pk_info_manage=keep.pk_info_manage                "
						+"left join eprk_person psn on psn.pk_person=keep.pk_person                                                          "
						+"left join eprk_identity_type idt on psn.pk_identity_type=idt.pk_identity_type                              "
						+"left join sm_org so on psn.pk_org = so.pk_org                              "
						+"left join eprk_plan ep on ep.pk_org = so.one_level_org     "
						+"where info.pk_business_sum =?                                                                         ");
		List personList = getJdbcTemplate().queryForList(keepSql.toString(), new Object[]{ pkBusinessSum });
		// 个人信息单元化,多单元的,按单位分
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
		// 生成文件名并赋值
		for (int i = 0; i < lists.length; i++)
		{
			List l = lists[i];
			// The file name joins the first row's ORG_NAME value and business_apply_no from
			// basinfoMap; organisation A with apply number 9 gives A_人员保留_9.
			Map map0 = (Map) l.get(0);
			String fileName = (String) map0.get("ORG_NAME") + "_人员保留_"
					+ basinfoMap.get("business_apply_no");
			map0.put("file_name", fileName);
		}
		Map paramMap = new HashMap();
		paramMap.put("listData", lists);
		return paramMap;
	}

}
