/*
 * Loads beneficiary-change rows for a comma-separated list of business summary keys and returns
 * them as one flat list, selecting corp_no from the corporation's account_corp_no. The key string
 * is split by splitKeys, and the IN clause gets exactly one ? per resulting value. Rows are not
 * grouped or tagged with file names: they go out under "listData", with basinfoMap under
 * "paramMap".
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeneficiaryMonthGenCcb extends BaseBusinessBO implements GenDataInterface  {

	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer beneSql = new StringBuffer();
		beneSql.append(" select account_corp_no corp_no,so.pk_org,so.org_code,so.org_name,");
		// An identity_no of length 15 or 18 maps to id_type 1, and every other length maps to 2.
		// For example, a 9-character number gives 2.
		beneSql.append(" ep.name psn_name, case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");	
		beneSql.append(" ep.identity_no,");
		beneSql.append(" '1' bene_type,");
		beneSql.append(" beneSub.beneficiary_name bene_name,");
		// The ratio is multiplied by 100, so a stored 0.5 is returned as 50.
		beneSql.append(" beneSub.beneficial_ratio*100 percent,");
		beneSql.append(" id.identity_code idcode,");
		beneSql.append(" beneSub.identity_no id_no,");
		beneSql.append(" beneSub.relation,");
		beneSql.append(" beneSub.gender");
		beneSql.append(" from eprk_beneficiary_alter bene ");
		beneSql.append(" left join eprk_info_manage im on im.pk_info_manage = bene.pk_info_manage");
		beneSql.append(" left join eprk_person ep on bene.pk_person = ep.pk_person");
		beneSql.append(" left join eprk_beneficiary_sub beneSub on beneSub.pk_beneficiary_alter = bene.pk_beneficiary_alter");
		beneSql.append(" left join sm_org so on bene.pk_org = so.pk_org");
		beneSql.append(" left join eprk_identity_type idt on ep.pk_identity_type = idt.pk_identity_type");
		beneSql.append(" left join eprk_identity_type id on beneSub.pk_identity_type = id.pk_identity_type");
		beneSql.append(" left join eprk_corporation corp on so.pk_org = corp.pk_org");
		// The keys are bound as parameters, never concatenated in. Two keys such as "'k1','k2'"
		// become [k1, k2] and produce "in (?,?)".
		List keyList = splitKeys(pkBusinessSum);
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < keyList.size(); i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		beneSql.append(" where im.pk_business_sum in ("+marks+")");
		
		List personList = this.getJdbcTemplate().queryForList(beneSql.toString(), keyList.toArray());
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", personList);
		return returnMap;
	}

	/**
	 * Trims each comma-separated part and unwraps one surrounding pair of single quotes, turning
	 * '' into '. For example, "'x''y'" becomes x'y. A null input yields [null], which makes the IN
	 * list match nothing under SQL null comparison.
	 */
	private static List splitKeys(String keys) {
		List values = new ArrayList();
		if (keys == null) {
			values.add(null);
			return values;
		}
		for (String part : keys.split(",")) {
			String value = part.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			values.add(value);
		}
		return values;
	}

}
