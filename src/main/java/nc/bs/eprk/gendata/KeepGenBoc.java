/*
 * Returns one row per reserved person and belong-proportion record for one business summary, with
 * organisation, identity, corporation and fixed transfer columns, alongside the caller's
 * basinfoMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeepGenBoc extends BaseBusinessBO implements GenDataInterface{

	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		// Inner joins drop keep records with no belong-proportion row, and a keep with several
		// proportion rows yields several rows. identity_code 1 shows as 身份证 and anything else as
		// 其他. The left-joined corporation leaves account_corp_no null when absent.
		String outInfo = "select rownum,so.pk_org,so.org_name, eps.name,decode(eit.identity_code,1,'身份证','其他') identity_code,eps.identity_no,"
				+ "ec.account_corp_no, ec.name corp_name, '5' trans_reason,'2' trans_type,ebp.belong_rate from "
			+ "EPRK_KEEP t inner join eprk_person eps on eps.pk_person=t.pk_person "
			+ "inner join sm_org so on so.pk_org=t.pk_org inner join eprk_identity_type eit on eit.pk_identity_type=eps.pk_identity_type "
			+ "inner join eprk_belong_proportion ebp on ebp.source_bill=t.pk_keep "
			+ "inner join eprk_info_manage eim on eim.pk_info_manage=t.pk_info_manage "
			+ "inner join eprk_business_sum ebs on ebs.pk_business_sum=eim.pk_business_sum "
			+ "left join EPRK_CORPORATION ec on ec.pk_org=t.pk_org "
			+ " where ebs.pk_business_sum=? ";
		List  outInfoList = this.getJdbcTemplate().queryForList(outInfo,new Object[]{pk_business_sum});
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", outInfoList);
		return returnMap;
	}

}
