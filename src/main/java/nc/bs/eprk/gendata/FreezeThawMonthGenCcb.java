/*
 * Produces the rows for a CCB monthly freeze/thaw file. The query has the same shape as the ABC
 * generator and differs only in reading the corporation's account_corp_no. pkBusinessSum may name
 * several summaries separated by commas, and bindKeys expands them into bound placeholders. Rows
 * are returned unsplit as listData, next to basinfoMap as paramMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
* @ClassName: FreezeThawMonthGenCcb 
* @Description: 建设银行的冻结解冻月度文件 
*  
*/
public class FreezeThawMonthGenCcb extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select so.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append("       psn.name psn_name,");
		// Length 15 or 18 maps to 1; every other length, or a missing number, maps to 2.
		psnSql.append("       case length(psn.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		psnSql.append("       psn.identity_no,");
		// person_status 1 yields the leave wording in personStatus and the retention wording in
		// account_status; any other value, null included, reads as normal.
		psnSql.append("       decode(psn.person_status,1,'离职','正常') personStatus,");
		psnSql.append("       decode(psn.person_status,1,'保留','正常') account_status,");
		psnSql.append("       decode(t.after_status,0,'正常',1,'暂停','') contr_status,");
		psnSql.append("       '投资' investStatus,");
		psnSql.append("       corp.account_corp_no corp_no");
		psnSql.append("  from eprk_freeze_thaw t");
		psnSql.append("  left join eprk_info_manage info on info.pk_info_manage = t.pk_info_manage");
		psnSql.append("  left join eprk_person psn on t.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so on t.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  left join eprk_corporation corp on so.pk_org = corp.pk_org");		
		List<Object> params = new ArrayList<Object>();
		psnSql.append("  where info.pk_business_sum in ("+bindKeys(pkBusinessSum, params)+")");
		psnSql.append("  order by pk_org,psn_name,identity_code,identity_no");
		// params already holds one value per placeholder, in the order bindKeys appended them.
		List<?> personList = getJdbcTemplate().queryForList(psnSql.toString(), params.toArray());
		
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", personList);
		return returnMap;
	}

	/**
	 * Splits keys on commas, trims each part and strips a pair of enclosing single quotes. Three
	 * keys return "?,?,?" and append the three values to params; null keys return one ? and bind
	 * null.
	 */
	private static String bindKeys(String keys, List<Object> params) {
		if (keys == null) {
			params.add(null);
			return "?";
		}
		StringBuffer marks = new StringBuffer();
		for (String part : keys.split(",")) {
			String key = part.trim();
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
