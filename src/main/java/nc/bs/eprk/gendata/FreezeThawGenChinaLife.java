/*
 * Reads the freeze/thaw records of a business batch for a China Life file and returns them
 * ungrouped. Each row has its row number, the batch's application number, the person, the
 * organisation and the raw after_status. The caller's parameter map is returned with it.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreezeThawGenChinaLife extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {

		// rownum numbers the rows in the order they are fetched. The query has no order by, so
		// that order is not fixed. plan_code is selected twice, and after_status is left as a raw
		// code.
		String sql = "  select rownum,                             ebs.business_apply_no,                            ep.plan_code,                                     ep.name,                                          ep.identity_no,                                          so.org_code,                                      so.org_name,                                      ep.plan_code,                                     ep.pk_org,                                        f.after_status                               from eprk_freeze_thaw f                           left join eprk_info_manage info                     on info.pk_info_manage = f.pk_info_manage       left join eprk_person ep                            on ep.pk_person = f.pk_person                   left join sm_org so                                 on so.pk_org = f.pk_org                     left join eprk_business_sum ebs                     on ebs.pk_business_sum = info.pk_business_sum  where info.pk_business_sum = ?                   ";

		List list = getJdbcTemplate().queryForList(sql, new Object[] { pk_business_sum });

		// No file name is set, and listData is a flat list.
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", list);
		return returnMap;

	}

}
