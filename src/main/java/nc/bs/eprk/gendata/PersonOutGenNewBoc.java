/*
 * Builds one row per transferred-out person for a single business summary, with organisation,
 * identity, corporation, bank and proportion data plus fixed transfer reason and type codes. The
 * first row also gets a file name built from serial numbers. The rows go back under "listData",
 * beside the caller's basinfoMap under "paramMap".
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonOutGenNewBoc extends BaseBusinessBO implements GenDataInterface{

	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		// row_number partitioned by pk_person, filtered to rown = 1, keeps a single row per person
		// even when the proportion or corporation joins match several rows.
		String outInfo = " select *"
				+ " from"
				+ " (select rownum,so.pk_org,so.org_name,eps.name,eit.identity_code id_type,eps.plan_code,"
				+ " eps.identity_no,ec.account_corp_no, ec.name corp_name, "
				+ "'5' trans_reason,'1' trans_type,row_number() over(PARTITION by t.pk_person order by t.pk_person) rown,"
				+ "ebp.belong_rate,t.in_plan_code,eb.bank_code in_acc_bank_name,t.in_branch_bank,t.account_name,t.account_code,"
				+ "t.belong_type,ebs.sum_serialno,eim.serial_no  "
				+ "from eprk_person_out t left join eprk_person eps on eps.pk_person=t.pk_person left join sm_org so on so.pk_org=t.pk_org "
				+ "left join eprk_identity_type eit on eit.pk_identity_type=eps.pk_identity_type "
				+ "left join eprk_belong_proportion ebp on ebp.source_bill=t.pk_person_out "
				+ "left join eprk_info_manage eim on eim.pk_info_manage=t.pk_info_manage "
				+ "left join eprk_bank eb on eb.pk_bank=t.in_acc_bank "
				+ "left join eprk_business_sum ebs on ebs.pk_business_sum=eim.pk_business_sum "
				+ "left join EPRK_CORPORATION ec on ec.pk_org=t.pk_org "
				+ "where ebs.pk_business_sum=? ) where rown = 1";
		
		List outInfoList = getJdbcTemplate().queryForList(outInfo, new Object[] {pk_business_sum});
		
		// An empty result leaves listData empty, and only this first map gets file_name; for example,
		// sum_serialno S1, belong_type 2 and serial_no 9 give S1_0_2_9.
		if (!outInfoList.isEmpty()) {
			Map map = (Map)outInfoList.get(0);
			map.put("file_name", map.get("sum_serialno")+"_0_"+map.get("belong_type")+"_"+map.get("serial_no"));
		}
		
		
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", outInfoList);
		return returnMap;
	}

}
