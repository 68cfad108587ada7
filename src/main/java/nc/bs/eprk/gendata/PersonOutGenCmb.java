/*
 * Loads every person transfer-out record linked to one business summary, joined with organisation,
 * person, identity type, belonging proportion and bank data, and groups the rows by organisation.
 * The grouped lists go back under "listData", and the caller's basinfoMap is passed back unchanged
 * under "paramMap".
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class PersonOutGenCmb extends BaseBusinessBO implements GenDataInterface{

	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer psnSql = new StringBuffer();
		psnSql.append(" select po.pk_org,");
		psnSql.append("        so.org_code,");
		psnSql.append("        so.org_name,");
		psnSql.append("        p.name,");
		psnSql.append("        idt.identity_code id_type,");
		// For the one identity-type key named here the identity number is upper-cased; every other
		// type keeps the number as stored.
		psnSql.append("        case p.pk_identity_type when '0001AA1000000000IK7N' "
				+ "                 then upper(p.identity_no)  "
				+ "                 else p.identity_no end  as identity_no,");
		psnSql.append("        ebp.belong_rate,");
		psnSql.append("        po.province,");
		psnSql.append("        po.city,");
		psnSql.append("        b.bank_name,");
		psnSql.append("        po.account_name,");
		psnSql.append("        po.in_plan_name,");
		psnSql.append("        po.in_org_name,");
		psnSql.append("        p.telephone,");
		psnSql.append("        po.account_code");
		psnSql.append("   from eprk_person_out po");
		psnSql.append("   left join sm_org so on po.pk_org = so.pk_org");
		psnSql.append("   left join eprk_person p on po.pk_person = p.pk_person");
		psnSql.append("   left join eprk_identity_type idt on p.pk_identity_type = idt.pk_identity_type");
		// Joined on the transfer-out bill, so a bill with several proportion rows yields one output row
		// per proportion.
		psnSql.append("   left join eprk_belong_proportion ebp on ebp.source_bill = po.pk_person_out");
		psnSql.append("   left join eprk_bank b on po.in_acc_bank = b.pk_bank");
		psnSql.append("   left join eprk_info_manage info on info.pk_info_manage = po.pk_info_manage");
		// Filtering on a column of the left-joined info table drops records that have no matching
		// info row.
		psnSql.append("   where info.pk_business_sum = ?" );
		psnSql.append("   order by pk_org, name, identity_no");
		
		List personList = getJdbcTemplate().queryForList(psnSql.toString(), new Object[]{pkBusinessSum});
		// The ORDER BY starts with pk_org, so each organisation's rows are adjacent when they are
		// split on that key.
		List[] allLists = GenApplyDataBO.partitionList(personList, "pk_org");
		Map returnMap = new HashMap();
		returnMap.put("listData", allLists);
		returnMap.put("paramMap", basinfoMap);
		return returnMap;
	}

}
