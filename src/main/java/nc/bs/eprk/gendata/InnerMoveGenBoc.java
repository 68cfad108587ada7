/*
 * Exports the internal transfers of one business summary as a flat list from a single query,
 * returned with basinfoMap as paramMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司内转移导出创建数据
 */
public class InnerMoveGenBoc extends BaseBusinessBO implements GenDataInterface {

	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		// Identity code 1 is reported as ID card (身份证) and any other code as other (其他);
		// trans_reason and trans_type are fixed constants. Corporations are left-joined for the
		// old and new organisations, so a missing one leaves its account number and name null,
		// while the inner joins drop the row.
		String outInfo = "select rownum,so.pk_org,so.org_name,eps.name,decode(eit.identity_code,1,'身份证','其他') identity_code,eps.identity_no,ec.account_corp_no, ec.name corp_name, inec.account_corp_no in_account_corp_no, inec.name in_corp_name, '5' trans_reason,'3' trans_type from EPRK_INNER_MOVE t inner join eprk_person eps on eps.pk_person=t.pk_person inner join sm_org so on so.pk_org=t.pk_old_org inner join eprk_identity_type eit on eit.pk_identity_type=eps.pk_identity_type inner join eprk_info_manage eim on eim.pk_info_manage=t.pk_info_manage inner join eprk_business_sum ebs on ebs.pk_business_sum=eim.pk_business_sum left join EPRK_CORPORATION ec on ec.pk_org=t.pk_old_org left join EPRK_CORPORATION inec on inec.pk_org=t.pk_new_org where ebs.pk_business_sum=? ";
		List outInfoList = this.getJdbcTemplate().queryForList(outInfo,
				new Object[] { pk_business_sum });

		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", outInfoList);

		return returnMap;
	}
}
