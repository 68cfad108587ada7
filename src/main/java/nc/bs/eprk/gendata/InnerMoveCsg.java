/*
 * Builds internal-transfer export data for one business summary as one list per pk_org, with a
 * file name and head count on each list's first row.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 生成内部转移申请数据
 */
public class InnerMoveCsg extends BaseBusinessBO implements GenDataInterface {

	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		// 查询人员信息
		StringBuffer personSql = new StringBuffer();
		// Inner joins drop any transfer that lacks a person, identity type, either organisation, a
		// plan or an info record; the plan is matched on the old organisation's one_level_org, so
		// several plans there repeat the person.
		personSql
				.append("select ep.name,\n"
						+ "       it.identity_name,\n"
						+ "       ep.identity_no,\n"
						+ "       so1.org_name old_org,\n"
						+ "       '' old_dept,\n"
						+ "       so2.org_name new_org,\n"
						+ "       '' new_dept,\n"
						+ "       pl.name plan_name,\n"
						+ "       im.pk_org\n"
						+ "  from eprk_inner_move im\n"
						+ " inner join eprk_person ep on im.pk_person = ep.pk_person\n"
						+ " inner join eprk_identity_type it on ep.pk_identity_type =\n"
						+ "                                     it.pk_identity_type\n"
						+ " inner join sm_org so1 on im.pk_old_org = so1.pk_org\n"
						+ " inner join sm_org so2 on im.pk_new_org = so2.pk_org\n"
						+ " inner join eprk_plan pl" + " ");
		personSql
				.append("  on pl.pk_org = so1.one_level_org\n inner join eprk_info_manage info on info.pk_info_manage =\n"
						+ "                                     im.pk_info_manage where info.pk_business_sum = ?"
						+ "                            ");

		List personList = this.getJdbcTemplate().queryForList(
				personSql.toString(), new Object[] { pkBusinessSum });

		// 按模板处理打印数据
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
		for (int i = 0; i < lists.length; i++) {
			List l = lists[i];
			Map map0 = (Map) l.get(0);
			// The name joins the value under the OLD_ORG key, a fixed label meaning personnel
			// internal transfer, and business_apply_no from basinfoMap.
			String fileName = (String) map0.get("OLD_ORG") + "_人员内部调动_"
					+ basinfoMap.get("business_apply_no");
			map0.put("file_name", fileName);
			int person_count = l.size();
			map0.put("person_count", person_count + "");
		}

		// Only listData is returned; basinfoMap is not passed back as paramMap.
		Map paramMap = new HashMap();
		paramMap.put("listData", lists);

		return paramMap;
	}
}
