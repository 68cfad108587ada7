/*
 * Loads the beneficiary-change rows of one business summary and splits them by organisation. The
 * first row of each organisation's group carries a file_name built from that organisation's name.
 * The groups are returned under "listData", with basinfoMap passed through under "paramMap".
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class BeneficiaryGenCcb extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer beneSql = new StringBuffer();
		beneSql.append(" select account_corp_no corp_no,so.pk_org,so.org_code,so.org_name,");
		// An identity_no of exactly 15 or 18 characters yields id_type 1, and any other length
		// yields 2. For example, a 10-character number gives 2; under common SQL rules a null
		// length matches no WHEN branch and also gives 2.
		beneSql.append(" ep.name psn_name, case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");	
		beneSql.append(" ep.identity_no,");
		// Every row carries the constant bene_type '1'.
		beneSql.append(" '1' bene_type,");
		beneSql.append(" beneSub.beneficiary_name bene_name,");
		// The stored ratio is scaled to a percentage, so 0.25 becomes 25.
		beneSql.append(" beneSub.beneficial_ratio*100 percent,");
		beneSql.append(" id.identity_code idcode,");
		beneSql.append(" beneSub.identity_no id_no,");
		beneSql.append(" beneSub.relation,");
		beneSql.append(" beneSub.gender");
		beneSql.append(" from eprk_beneficiary_alter bene ");
		beneSql.append(" left join eprk_info_manage im on im.pk_info_manage = bene.pk_info_manage");
		beneSql.append(" left join eprk_person ep on bene.pk_person = ep.pk_person");
		beneSql.append(" left join eprk_beneficiary_sub beneSub on beneSub.pk_beneficiary_alter = bene.pk_beneficiary_alter");
		// The organisation comes from the change bill's own pk_org rather than the person's, and
		// that pk_org is also the grouping key below.
		beneSql.append(" left join sm_org so on bene.pk_org = so.pk_org");
		beneSql.append(" left join eprk_identity_type idt on ep.pk_identity_type = idt.pk_identity_type");
		beneSql.append(" left join eprk_identity_type id on beneSub.pk_identity_type = id.pk_identity_type");
		beneSql.append(" left join eprk_corporation corp on so.pk_org = corp.pk_org");
		beneSql.append(" where im.pk_business_sum = ?");

		List personList = this.getJdbcTemplate().queryForList(beneSql.toString(),new Object[]{pkBusinessSum});
		// Rows are grouped by pk_org and the name is read from each group's first row. An org_name
		// of "A" gives "A_" followed by the fixed label, while a null org_name turns into the text
		// "null" through string concatenation.
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
		for(int i=0;i<lists.length;i++){
			List personLis = lists[i];
			Map map0 = (Map) personLis.get(0);
			String fileName = (String)map0.get("org_name") + "_受益人信息";
			map0.put("file_name", fileName);
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);
		return returnMap;
	}

}
