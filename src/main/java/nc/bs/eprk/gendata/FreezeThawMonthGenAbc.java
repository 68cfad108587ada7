/*
 * Fetches the rows of an ABC monthly freeze/thaw file as one flat, unsplit list. The rows are all
 * freeze-thaw records under one or more business summaries, joined to person, organisation, ID
 * type and corporation. Before the query runs, bindKeys turns the comma-separated pkBusinessSum
 * into bound IN-list placeholders. The returned map carries basinfoMap as paramMap and the rows as
 * listData.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
* @ClassName: FreezeThawMonthGenAbc 
* @Description: 农行的冻结解冻月度文件 
*  
*/
public class FreezeThawMonthGenAbc extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer psnSql = new StringBuffer();
		//15位/18位 为1；2为其他
		psnSql.append("select so.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append("       psn.name psn_name,");
		// An identity_no of 15 or 18 characters gives 1; any other length, or a null number, gives
		// 2.
		psnSql.append("       case length(psn.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		psnSql.append("       psn.identity_no,");
		psnSql.append("       decode(psn.person_status,1,'离职','正常') personStatus,");
		psnSql.append("       decode(psn.person_status,1,'保留','正常') account_status,");
		psnSql.append("       decode(t.after_status,0,'正常',1,'暂停','') contr_status,");
		psnSql.append("       '投资' investStatus,");
		// ABC files read account_corp_no2, while the CCB generator reads account_corp_no.
		psnSql.append("       corp.account_corp_no2 corp_no");//核算单位编号
		psnSql.append("  from eprk_freeze_thaw t");
		psnSql.append("  left join eprk_info_manage info on info.pk_info_manage = t.pk_info_manage");
		psnSql.append("  left join eprk_person psn on t.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so on t.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  left join eprk_corporation corp on so.pk_org = corp.pk_org");		
		List<Object> params = new ArrayList<Object>();
		psnSql.append("  where info.pk_business_sum in ("+bindKeys(pkBusinessSum, params)+")");
		psnSql.append("  order by pk_org,psn_name,identity_code,identity_no");
		// bindKeys filled params, so their order already matches the placeholders in the IN list.
		List<?> personList = getJdbcTemplate().queryForList(psnSql.toString(), params.toArray());
		
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", personList);
		return returnMap;
	}

	/**
	 * Builds one ? per comma-separated key and appends each key to params in the same order. For
	 * example "'a', b" gives "?,?" with params a and b. A null keys string gives a single ? bound
	 * to null, and an IN comparison with null matches no row.
	 */
	private static String bindKeys(String keys, List<Object> params) {
		if (keys == null) {
			params.add(null);
			return "?";
		}
		StringBuffer marks = new StringBuffer();
		for (String part : keys.split(",")) {
			String key = part.trim();
			// Single quotes are stripped only when they enclose the key at both ends, so the key
			// is bound as plain text; a lone quote is kept as is.
			if (key.length() >= 2 && key.startsWith("'") && key.endsWith("'")) {
				key = key.substring(1, key.length() - 1);
			}
			if (marks.length() > 0) {
				marks.append(",");
			}
			marks.append("?");
			params.add(key);
		}
		return marks.toString();
	}
}
