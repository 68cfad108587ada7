/*
 * Produces one row per person from the eprk_keep records of a business sum, joined to org,
 * identity type, belong proportion, info manage, business sum and corporation. It stamps a file
 * name on the first row, then returns the list with the caller's basinfoMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeepGenNewBoc extends BaseBusinessBO implements GenDataInterface{
	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		// row_number partitions by pk_person and the outer filter keeps rown = 1, so join
		// duplicates collapse to one row per person. For example, a person matched by two belong
		// proportion rows gets rown 1 and 2, and only the first survives. Which one survives is
		// not fixed, since the ordering key equals the partition key.
		String outInfo = " select * from (select rownum,so.pk_org,so.org_name, eps.name,eit.identity_code id_type,eps.plan_code,eps.identity_no,ec.account_corp_no,"
						+ " ec.name corp_name, '5' trans_reason,'2' trans_type,row_number() over(PARTITION by t.pk_person order by t.pk_person) rown,ebp.belong_rate,t.belong_type,ebs.sum_serialno,eim.serial_no from EPRK_KEEP t "
						+ " left join eprk_person eps on eps.pk_person=t.pk_person"
						+ " left join sm_org so on so.pk_org=t.pk_org"
						+ " left join eprk_identity_type eit on eit.pk_identity_type=eps.pk_identity_type" 
						+ " left join eprk_belong_proportion ebp on ebp.source_bill=t.pk_keep "
						+ " left join eprk_info_manage eim on eim.pk_info_manage=t.pk_info_manage"
						+ " left join eprk_business_sum ebs on ebs.pk_business_sum=eim.pk_business_sum"
				        + " left join EPRK_CORPORATION ec on ec.pk_org=t.pk_org where ebs.pk_business_sum=? ) where rown = 1";

		List outInfoList = this.getJdbcTemplate().queryForList(outInfo, new Object[] { pk_business_sum });
		
		Map returnMap = new HashMap();
		// An empty result gets no file_name.
		if (!outInfoList.isEmpty()) {
			Map map0 = (Map)outInfoList.get(0);
			// Only the first row carries file_name; for example, sum_serialno S1, belong_type 2 and
			// serial_no 9 give S1_0_2_9.
			map0.put("file_name",map0.get("sum_serialno") + "_0_" + map0.get("belong_type") + "_" + map0.get("serial_no"));
		}
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", outInfoList);	
		return returnMap;
	}
}
