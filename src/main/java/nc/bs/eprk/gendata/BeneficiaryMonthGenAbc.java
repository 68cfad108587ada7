/*
 * Loads beneficiary-change rows for one or several business summary keys given as a single
 * comma-separated string and returns them as one flat list. splitKeys turns the string into bind
 * values, and one ? marker is generated per value so the key count and the parameter count always
 * match. No grouping or file naming is done: the rows go out under "listData", with basinfoMap
 * under "paramMap".
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeneficiaryMonthGenAbc extends BaseBusinessBO implements
		GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer beneSql = new StringBuffer();
		// This variant reads the corporation's account_corp_no2 column for corp_no, while the CCB
		// variant reads account_corp_no.
		beneSql.append(" select account_corp_no2 corp_no,so.pk_org,so.org_code,so.org_name,");
		beneSql.append(" ep.name psn_name, case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		beneSql.append(" ep.identity_no,");
		beneSql.append(" '1' bene_type,");
		beneSql.append(" beneSub.beneficiary_name bene_name,");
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
		// The marker count must equal keyList.size(). For example, three keys give "?,?,?", and
		// each value is bound in list order by queryForList.
		List keyList = splitKeys(pkBusinessSum);
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < keyList.size(); i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		beneSql.append(" where im.pk_business_sum in ("+marks+")");
		List personList = this.getJdbcTemplate()
				.queryForList(beneSql.toString(), keyList.toArray());
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		// The rows are returned ungrouped, and no row gets a file_name.
		returnMap.put("listData", personList);
		return returnMap;
	}

	/**
	 * Each comma-separated part is trimmed, and one pair of surrounding single quotes is removed,
	 * with doubled quotes inside it reduced to one. For example, " 'a' , 'b''c' ,d" gives [a, b'c,
	 * d]. A null input gives a one-element list holding null, so the query binds IN (null), which
	 * matches no row under SQL null comparison. An empty string gives [""].
	 */
	private static List splitKeys(String keys) {
		List values = new ArrayList();
		if (keys == null) {
			values.add(null);
			return values;
		}
		for (String part : keys.split(",")) {
			String value = part.trim();
			// The length check of at least 2 keeps a lone "'" from being treated as both its own
			// opening and closing quote.
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			values.add(value);
		}
		return values;
	}

}
