/*
 * Loads every beneficiary-change row tied to one business summary key, joined to person,
 * beneficiary detail, organisation, identity type and corporation data.
 * GenApplyDataBO.partitionList splits the rows into groups, and the first row of each group is
 * tagged with a file_name. The groups go back under "listData", with the caller's basinfoMap
 * passed through unchanged under "paramMap".
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class BeneficiaryGenBocom extends BaseBusinessBO implements GenDataInterface  {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		// The only placeholder is the final ?, which is bound to pkBusinessSum, so the key is
		// never spliced into the SQL text.
		StringBuffer beneSql = new StringBuffer();
		beneSql.append(" select account_corp_no corp_no,ep.pk_org,so.org_code,so.org_name,");
		beneSql.append(" ep.name psn_name,idt.identity_code id_type,");
		beneSql.append(" ep.identity_no,");
		beneSql.append(" ep.plan_code,");
		beneSql.append(" beneSub.beneficiary_name bene_name,");
		beneSql.append(" beneSub.beneficial_ratio percent,");
		beneSql.append(" id.identity_code idcode,");
		beneSql.append(" beneSub.identity_no id_no,");
		beneSql.append(" beneSub.relation,");
		beneSql.append(" beneSub.gender");
		beneSql.append(" from eprk_beneficiary_alter bene ");
		beneSql.append(" left join eprk_info_manage im on im.pk_info_manage = bene.pk_info_manage");
		beneSql.append(" left join eprk_person ep on bene.pk_person = ep.pk_person");
		beneSql.append(" left join eprk_beneficiary_sub beneSub on beneSub.pk_beneficiary_alter = bene.pk_beneficiary_alter");
		beneSql.append(" left join sm_org so on ep.pk_org = so.pk_org");
		beneSql.append(" left join eprk_identity_type idt on ep.pk_identity_type = idt.pk_identity_type");
		beneSql.append(" left join eprk_identity_type id on beneSub.pk_identity_type = id.pk_identity_type");
		beneSql.append(" left join eprk_corporation corp on ep.pk_org = corp.pk_org");
		beneSql.append(" where im.pk_business_sum = ?");

		List personList = this.getJdbcTemplate().queryForList(beneSql.toString(),new Object[]{pkBusinessSum});
		// An empty key is passed here, where the per-org variants pass "pk_org". Every group's
		// first row then gets the same fixed file name, with no organisation prefix.
		List[] lists = GenApplyDataBO.partitionList(personList, "");
		for(int i=0;i<lists.length;i++){
			List personLis = lists[i];
			Map map0 = (Map) personLis.get(0);
			String fileName = "受益人信息";
			map0.put("file_name", fileName);
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);
		return returnMap;
	}

}
