/*
 * Builds the data for one personal plan-change detail file sent to Bank of Communications for a
 * business batch. A single query joins each freeze/thaw record to the person, organisation,
 * company number and identity type. It also reformats gender and dates for the file. The rows are
 * partitioned, the first row of each part is given the same fixed file name, and the parts are
 * returned with the caller's parameters.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 交通银行检证
 */
public class FreezeThawBocom extends BaseBusinessBO implements GenDataInterface {

	/**
	 * The result maps "paramMap" to basinfoMap and "listData" to the partitioned rows.
	 */
	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {

		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select p.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append("       p.plan_code,");
		psnSql.append("       p.out_code,");
		psnSql.append("       ec.account_corp_no account_corp_no,");
		// The status after the freeze or thaw becomes CONTR_STATUS, and invest_status is always
		// the constant '1'.
		psnSql.append("       eft.after_status CONTR_STATUS,");
		psnSql.append("       p.address address,");
		psnSql.append("       p.postcode postcode,");
		psnSql.append("       idt.identity_code id_type,");
		psnSql.append("       p.identity_no,'1' invest_status, ");
		psnSql.append("       p.name psn_name,");
		psnSql.append("       p.code psn_code,");
		psnSql.append("       decode(p.gender,");
		psnSql.append("       '1',     "); // gender为1是男
		psnSql.append("       '男',    ");
		psnSql.append("       '2',     "); // gender为2是女
		psnSql.append("       '女',     ");
		psnSql.append("       '') gender,     ");
		// Hyphens are removed from the dates, so a 'yyyy-mm-dd' value becomes 'yyyymmdd'. For the
		// two nullable dates, the case expression turns null into ''.
		psnSql.append("       replace(p.birthday,'-','') birthday,");
		psnSql.append("       p.telephone telephone,");
		psnSql.append("       p.email email,");
		psnSql.append("       replace(p.employed_date,'-','') employed_date,");
		psnSql.append(
				"       case when p.join_date is not null then replace(p.join_date, '-', '') else '' end join_date,");
		psnSql.append(
				"       case when p.join_plan_date is not null then replace(p.join_plan_date, '-', '') else '' end join_plan_date,");
		psnSql.append("       p.pk_corp_dept pk_corp_dept, ");
		// A person_status of 1 gives PLAN_TYPE 2. Any other status, including null, gives 0.
		psnSql.append("       case p.person_status when 1 then 2 else 0 end as PLAN_TYPE ");
		// eprk_freeze_thaw drives the query. Because the other joins are left joins, a record with
		// no matching person still yields a row with empty person columns.
		psnSql.append("  from eprk_freeze_thaw eft left join eprk_person p on eft.pk_person=p.pk_person ");
		psnSql.append("  left join eprk_info_manage info on info.pk_info_manage = eft.pk_info_manage");
		psnSql.append("  left join sm_org so on p.pk_org = so.pk_org");
		psnSql.append("  left join eprk_corporation ec on so.pk_org=ec.pk_org");
		psnSql.append("  left join eprk_identity_type idt on p.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  where  info.pk_business_sum=? ");
		psnSql.append("  order by p.pk_org,identity_code,identity_no");
		List personList = getJdbcTemplate().queryForList(psnSql.toString(), new Object[] { pk_business_sum });

		// The rows are partitioned with an empty key.
		List[] lists = GenApplyDataBO.partitionList(personList, "");
		// Each part receives the same file name on its first row, so parts are not told apart by
		// name.
		for (int i = 0; i < lists.length; i++) {
			List list = lists[i];
			Map map0 = (Map) list.get(0);
			// 定义文件名称
			String fileName = "个人计划变更明细表";
			map0.put("file_name", fileName);
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);
		return returnMap;
	}

}
