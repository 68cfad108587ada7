/*
 * Assembles transfer-in export data for a business summary from three queries: per-asset person
 * rows, per-person contribution rows tagged "bocom/Pay", and beneficiary rows tagged
 * "bocom/BeneficiaryAlter". The three lists are merged, split by pk_org and then by
 * other_template_flag through GenApplyDataBO. The first row of each resulting list is stamped with
 * a file name, the date and the current user's name. basinfoMap is returned unchanged as
 * "paramMap" beside the list array.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 中行 OTHER_TEMPLATE_FLAG 1.bocom/BeneficiaryAlter 受益人变更导出数据sql 2.bocom/Pay 新增人员帐户
 * 导出数据sql
 */
public class PersonInBocom extends BaseBusinessBO implements GenDataInterface {
	// ********************数据组装 **************************//
	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		// Bocom
		// 中国银行数据业务流程
		// 加入受益人员，缴费单位 二次模板信息
		StringBuffer psnSql = new StringBuffer();
		// These rows select no other_template_flag column, so a list headed by one of them has a
		// null flag and gets the transfer-in report name. A person with several assets yields one
		// row per asset.
		psnSql.append("select o.org_name,o.pk_org,p.plan_code, tp.code, tp.name, s.sum");
		psnSql.append("  from eprk_person p");
		psnSql.append("  left join sm_org o on o.pk_org = p.pk_org");
		psnSql.append("  left join eprk_assets s on s.pk_person = p.pk_person");
		psnSql.append("  left join eprk_accounttype tp on tp.pk_accounttype = s.pk_accounttype");
		psnSql.append("  left join eprk_info_manage info on info.pk_info_manage = p.pk_info_manage");
		psnSql.append("  where info.pk_business_sum= ? ");
		List personList = getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { pk_business_sum });
		StringBuffer psnSql1 = new StringBuffer();

		
		//缴费单位帐户 
		psnSql1
				.append(" select p.pk_person,max(p.plan_code) plan_code, max(so.org_name) org_name,max(so.pk_org) pk_org,'bocom/Pay' other_template_flag, ");
		// Grouping by pk_person collapses each person's assets into one row. max over the CASE
		// yields the largest amount of account code '200' as org_contr and of code '300' as
		// person_contr, or 0 when the person has none of that type. Assets 200→500 and 300→120
		// give org_contr 500 and person_contr 120.
		psnSql1.append("   max(case when acc.code = '200' then  ea.sum else  0  end) org_contr,");
		psnSql1.append("   max(case when acc.code = '300' then  ea.sum else  0  end) person_contr ");
		psnSql1.append("   from eprk_assets ea");
		psnSql1.append("   left join eprk_person p on ea.pk_person = p.pk_person");
		psnSql1.append("   left join eprk_info_manage im on p.pk_info_manage = im.pk_info_manage");
		psnSql1.append("   left join sm_org so on p.pk_org = so.pk_org");
		psnSql1.append("   left join eprk_accounttype acc on ea.pk_accounttype = acc.pk_accounttype");
		psnSql1.append("  where im.pk_business_sum=? ");
		psnSql1.append("  group by p.pk_person ");

		List personList1 = getJdbcTemplate().queryForList(psnSql1.toString(),
				new Object[] { pk_business_sum });
		personList.addAll(personList1);

		//受益人变更
		StringBuffer beneSql = new StringBuffer();
		// The identity type here comes from the beneficiary's own identity record, and percent is
		// exported exactly as stored.
		beneSql.append("select be.name bene_name,be.relation,be.percent percent,be.identity_no id_no,p.plan_code,o.pk_org,o.org_name,p.name psn_name,p.identity_no,id.identity_code id_type,'bocom/BeneficiaryAlter' other_template_flag");
		beneSql.append("          from eprk_person p");
		beneSql.append("          left join eprk_beneficiary be on p.pk_person = be.pk_person");
		beneSql.append("          left join eprk_info_manage info on info.pk_info_manage = p.pk_info_manage");
		beneSql.append("          left join sm_org o on o.pk_org = p.pk_org");
		beneSql.append("          left join eprk_identity_type id on id.pk_identity_type = be.pk_identity_type");
		beneSql.append("           where info.pk_business_sum = ?");

		List personList2 = getJdbcTemplate().queryForList(beneSql.toString(),
				new Object[] { pk_business_sum });
		personList.addAll(personList2);

		// 根据体系分组
		List[] AllList = GenApplyDataBO.partitionList(personList, "pk_org");
		// 根据二次模板分组
		List[] lists = GenApplyDataBO.partListByTemplet(AllList, "pk_org", "other_template_flag");
		// 1.其他参数迭出（文件名称，当前user_name，当前date）
		String user_name = this.getClientENV().getCurUser().getName();
		// Only the first map of each list receives file_name, sys_date and user_name, and
		// list.get(0) requires every list to be non-empty.
		for (int i = 0; i < lists.length; i++) {
			List list = lists[i];
			Map map0 = (Map) list.get(0);
			
			//获取二次模板
			String sec_temp_flag = map0.get("other_template_flag") ==null? null:(String) map0.get("other_template_flag");
			//要根据二次模板数据进行区分
			String fileName ="";
			// The flag picks the name suffix: org_name "X" with flag "bocom/Pay" gives "X_缴费申请报表".
			// Any other flag leaves fileName at its initial value.
			if(sec_temp_flag == null){
				fileName = (String) map0.get("org_name") + "_人员权益转入报表";
			}else if("bocom/Pay".equals(sec_temp_flag)){
				fileName = (String) map0.get("org_name") + "_缴费申请报表";
			}else if("bocom/BeneficiaryAlter".equals(sec_temp_flag)){
				fileName =  (String) map0.get("org_name") + "_受益人报表";
			}

			map0.put("file_name", fileName);
			map0.put("sys_date", this.getDate());
			// user_name is read once before the loop, so every list carries the same user.
			map0.put("user_name", user_name);
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);
		return returnMap;
	}

	// ********************数据组装END**************************//

}
