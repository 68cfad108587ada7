/*
 * Builds transfer-in export rows from one person query under a business summary, grouped by pk_org
 * through GenApplyDataBO.partitionList. Each group is named after its first row's corporation and
 * the apply number in basinfoMap. Only "listData" is returned; basinfoMap is not passed back.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class PersonInCsg extends BaseBusinessBO implements GenDataInterface{

	public Map createApplyData(String pk_business_sum,
			Map basinfoMap) {
		StringBuffer sqlstr = new StringBuffer();
		// Fixed text columns are left empty. Gender 1 and 2 become 男 and 女, and any other value
		// becomes null. A missing address becomes '空' and a missing postcode becomes '000000'.
		sqlstr
				.append("select\n psn.pk_org,\n psn.code,\n psn.name,\n '' english_surname,\n '' english_name,\n decode(psn.gender, 1, '男', 2, '女') gender,\n psn.birthday,\n psn.employed_date,\n psn.join_date,\n idt.identity_name,\n psn.identity_no,\n '' identity_org,\n '' marriage,\n psn.telephone,\n '' mobile,\n psn.pk_corp_dept,\n psn.email,\n nvl(psn.address, '空') address,\n nvl(psn.postcode, '000000') postcode,\n '' education,\n ''  political,\n '' insurance_no,\n psn.last_wage_sum,\n '' account_bank,\n '' account_no,\n corp.account_corp_no corp_no,\n psn.plan_code,\n corp.name corp_name\n");
		sqlstr.append("  from  eprk_person psn \n");
		sqlstr.append("  left join eprk_info_manage info on info.pk_info_manage = psn.pk_info_manage\n");
		sqlstr.append("  left join eprk_identity_type idt on psn.pk_identity_type =\n");
		sqlstr.append("                                      idt.pk_identity_type\n");
		sqlstr.append("  left join eprk_corporation corp on psn.pk_org = corp.pk_org ");
		sqlstr.append("    where info.pk_business_sum =?  ");
		List personList = this.getJdbcTemplate().queryForList(
				sqlstr.toString(), new Object[] { pk_business_sum });
		// 根据体系分组
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
		for (int i = 0; i < lists.length; i++) {
			List list = lists[i];
			Map map0 = (Map) list.get(0);
			// For corp_name "C" and business_apply_no "B7" the name is "C_人员转入_B7". It is stored
			// on the first row of the group only.
			String fileName = (String) map0.get("corp_name") + "_人员转入_"
					+ basinfoMap.get("business_apply_no");
			map0.put("file_name", fileName);
		}

		Map paramMap = new HashMap();
		paramMap.put("listData", lists);

		return paramMap;
	}

}
