/*
 * Builds the person change detail data for the keep-return records of a business sum. It selects
 * each affected person once, with org, corporation account, identity and contact fields, and
 * reformats gender and dates in SQL. The rows pass through GenApplyDataBO.partitionList and then
 * partListByTemplet. Each resulting list's first row is stamped with a file name, the current date
 * and the current user's name, and the lists are returned with basinfoMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 交通银行
 */
public class KeepReturnGenBocom extends BaseBusinessBO implements GenDataInterface {
	
	@Override
	public Map createApplyData(String pkBusinessSum,Map basinfoMap) {
		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select p.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append("       p.plan_code,");
		psnSql.append("       p.out_code,");
		psnSql.append("       ec.account_corp_no account_corp_no,");
		psnSql.append("       p.CONTR_STATUS CONTR_STATUS,");
		psnSql.append("       p.address address,");
		psnSql.append("       p.postcode postcode,");
		psnSql.append("       idt.identity_code id_type,'1' invest_status,");
		psnSql.append("       p.identity_no,");
		psnSql.append("       p.name psn_name,");
		psnSql.append("       p.code psn_code,");
		// decode maps gender codes 1 and 2 to fixed labels and anything else, null included, to an
		// empty string.
		psnSql.append("       decode(p.gender,");
		psnSql.append("       '1',     ");
		psnSql.append("       '男',    ");
		psnSql.append("       '2',     ");
		psnSql.append("       '女',     ");
		psnSql.append("       '') gender,     ");
		// replace strips every hyphen, so a dashed date string comes back as digits only.
		psnSql.append("       replace(p.birthday,'-','') birthday,");
		psnSql.append("       p.telephone telephone,");
		psnSql.append("       p.email email,");
		psnSql.append("       replace(p.employed_date,'-','') employed_date,");
		// The case guards keep a null date out of replace and give an empty string instead.
		psnSql.append("       case when p.join_date is not null then replace(p.join_date, '-', '') else '' end join_date,");
		psnSql.append("       case when p.join_plan_date is not null then replace(p.join_plan_date, '-', '') else '' end join_plan_date,");
		psnSql.append("       p.pk_corp_dept pk_corp_dept, ");
		// PLAN_TYPE and invest_status are constants on every row.
		psnSql.append("       '0' PLAN_TYPE ");
		psnSql.append("  from eprk_person p ");

		psnSql.append("  left join eprk_info_manage info on info.pk_info_manage = p.pk_info_manage");
		psnSql.append("  left join sm_org so on p.pk_org = so.pk_org");
		psnSql.append("  left join eprk_corporation ec on so.pk_org=ec.pk_org");
		psnSql.append("  left join eprk_identity_type idt on p.pk_identity_type = idt.pk_identity_type");
		// exists is used rather than a join, so a person with several keep-return rows in this
		// business sum is still selected only once, and people with none are left out.
		psnSql.append("  where  exists (select ek.pk_person from eprk_keep_return ek left join eprk_info_manage eim on ek.pk_info_manage=eim.pk_info_manage where eim.pk_business_sum=? and p.pk_person=ek.pk_person) ");
		psnSql.append("  order by p.pk_org,identity_code,identity_no");
		List personList = getJdbcTemplate().queryForList(
				psnSql.toString(), new Object[] { pkBusinessSum });
		
		// An empty key is passed here. partListByTemplet then receives the array along with the
		// field name other_template_flag, which the loop below reads back from each list's first
		// row.
		List[] AllList = GenApplyDataBO.partitionList(personList, "");
		
		List[] lists = GenApplyDataBO.partListByTemplet(AllList, "", "other_template_flag"); 
		// The user name is fetched once, before the loop, and the same value goes onto every list.
		String user_name = this.getClientENV().getCurUser().getName();
		for(int i=0;i<lists.length;i++){
			List list = lists[i];
			Map map0 = (Map)list.get(0);
			String sec_temp_flag = map0.get("other_template_flag") == null ? null : (String)map0.get("other_template_flag");//第二模板
			String fileName = "";
			// A list whose first row has no other_template_flag gets the fixed file name; a list
			// with the flag set keeps an empty file_name.
			if(sec_temp_flag == null){//普通模板
				fileName = "个人计划变更明细表";
			}
			map0.put("file_name",fileName);
			// sys_date comes from getDate at the time of this call.
			map0.put("sys_date", this.getDate());
			map0.put("user_name", user_name);
		}
		
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		
		returnMap.put("listData", lists);	
		return returnMap;
	}
}
