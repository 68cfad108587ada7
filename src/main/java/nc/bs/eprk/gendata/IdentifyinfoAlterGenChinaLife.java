/*
 * Loads, for one business summary, each person's identity-change row together with the person's
 * current record, organization and business apply number. It returns the rows unchanged as a
 * single flat list next to the caller's basinfoMap. No grouping or post-processing happens, so
 * everything the sheet needs is shaped in SQL.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成身份信息变更函  中国人寿
 */
public class IdentifyinfoAlterGenChinaLife extends BaseBusinessBO implements GenDataInterface {

	/**
	 * 生成申请数据
	 */
	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		
		// name_sub and identity_no_sub carry the new values, while name and the other ep columns
		// come from the person record. identity_code is looked up from the change row's identity
		// type, so it reflects the new type. Gender code 1 becomes '1', 2 becomes '0', and under
		// decode any other value becomes null; person_type is returned as level_code. Although the
		// joins are left joins, the condition on info.pk_business_sum drops change rows that have
		// no info-manage record. rownum numbers the rows in the order Oracle produces them.
		String sql = 
			"select rownum,                                                                               ebs.business_apply_no,                                                                ep.plan_code,                                                                         ep.name,                                                                              so.org_code,                                                                          so.org_name,                                                                          p.name_sub,                                                                           p.identity_no_sub,                                                                    it.identity_code,                                                                     ep.code,                                                                              decode(ep.gender, 1, '1', 2, '0') gender,                                             ep.birthday,                                                                          ep.pk_corp_dept,                                                                      ep.person_type level_code,                                                            ep.retire_age,                                                                        ep.last_wage_sum,                                                                     ep.telephone,                                                                         ep.email,                                                                             ep.address,                                                                           ep.postcode,                                                                          ep.employed_date,                                                                     ep.ajust_age,                                                                         ep.join_plan_date,                                                                    ep.ajust_year,                                                                        ep.join_date,                                                                         ep.join_status "+
			"  from eprk_identifyinfo_alter p                                                        left join eprk_info_manage info                                                         on info.pk_info_manage = p.pk_info_manage                                           left join eprk_person ep                                                                on ep.pk_person = p.pk_person                                                       left join eprk_identity_type it                                                         on it.pk_identity_type = p.pk_identity_type                                         left join eprk_business_sum ebs                                                         on info.pk_business_sum = ebs.pk_business_sum                                       left join sm_org so                                                                     on so.pk_org = p.pk_org                                                            where info.pk_business_sum = ?                                                      ";
		// A business summary with no matching rows gives an empty list, which is still returned as
		// listData.
		List list = getJdbcTemplate().queryForList(sql, new Object[]{pk_business_sum});
        
		Map returnMap = new HashMap();
		// paramMap holds the application header data passed in, and listData holds the detail
		// rows.
		returnMap.put("paramMap", basinfoMap);//申请书信息
		returnMap.put("listData", list);  //明细
		return returnMap;
	}

}
