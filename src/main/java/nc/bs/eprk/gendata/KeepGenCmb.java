/*
 * Builds the data for the keep-record application output. It loads every eprk_keep row whose info
 * record belongs to the given business sum, joined to person, org, identity type and belong
 * proportion. The rows go to GenApplyDataBO.partitionList keyed on pk_org, and the resulting lists
 * are returned under listData with the caller's basinfoMap under paramMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class KeepGenCmb extends BaseBusinessBO implements GenDataInterface {
    public KeepGenCmb() {
    }

    public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
    	StringBuffer psnSql = new StringBuffer();
		psnSql.append("select p.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append("       p.name,");
		psnSql.append("       idt.identity_code id_type,");
		// Only rows whose identity type key equals this literal get identity_no uppercased; every
		// other number passes through unchanged.
		psnSql.append("       case p.pk_identity_type when '0001AA1000000000IK7N' then upper(p.identity_no) else p.identity_no end  as identity_no,");
		psnSql.append("       ebp.belong_rate");
		psnSql.append("  from eprk_keep k");
		psnSql.append("  left join eprk_person p on k.pk_person=p.pk_person");
		psnSql.append("  left join sm_org so on k.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt on p.pk_identity_type = idt.pk_identity_type");
		// A keep record with several belong proportion rows appears once per row, each with its own
		// belong_rate.
		psnSql.append("  left join eprk_belong_proportion ebp on ebp.source_bill = k.pk_keep");
		psnSql.append("  left join eprk_info_manage info on info.pk_info_manage = k.pk_info_manage");
		psnSql.append("  where info.pk_business_sum=?");
		psnSql.append("  order by pk_org,name,identity_no");
		List personList = this.getJdbcTemplate().queryForList(
				psnSql.toString(), new Object[] { pkBusinessSum });
    	
		// The order by puts rows of one pk_org next to each other before partitionList receives
		// them keyed on pk_org.
		List[] allLists = GenApplyDataBO.partitionList(personList, "pk_org");
		Map returnMap = new HashMap();
		returnMap.put("listData", allLists);
		returnMap.put("paramMap", basinfoMap);
        return returnMap;
    }
}
