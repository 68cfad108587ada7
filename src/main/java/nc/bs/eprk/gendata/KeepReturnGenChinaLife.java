/*
 * Returns the keep-return records of a business sum as a flat list, together with the caller's
 * basinfoMap. Each row carries the business apply number, person name, plan code, identity number,
 * org and corporation account number. No grouping or file naming is done.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeepReturnGenChinaLife extends BaseBusinessBO implements
		GenDataInterface {

	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
			  // rownum numbers rows in the order the database returns them, and with no order by
			  // that order is not fixed between runs. The org join uses the keep-return row's own
			  // pk_org, not the person's.
			  String sql =" select rownum,                             "
				+ "             ebs.business_apply_no,             "
				+ "           p.name,                            "
				+ "           p.plan_code,                       "
				+ "           p.identity_no,                       "
				+ "           p.pk_org,                          "
				+ "           so.org_code,                       "
				+ "           so.org_name,                    "
				+ "           ec.account_corp_no corp_no  "
				+ "          from eprk_keep_return  k          "
				+ "          left join eprk_info_manage info    "
				+ "            on info.pk_info_manage = k.pk_info_manage   "
				+ "          left join eprk_person p            "
				+ "            on p.pk_person = k.pk_person     "
				+ "          left join sm_org so                "
				+ "            on so.pk_org = k.pk_org       "
				+ "          left join eprk_business_sum ebs    "
				+ "            on ebs.pk_business_sum = info.pk_business_sum  "
				+ "          left join eprk_corporation ec      "
				+ "            on ec.pk_org = so.pk_org         "
				+ "          where info.pk_business_sum = ?   ";
		// An empty result yields an empty listData rather than an error, since nothing indexes
		// into the list.
		List list =this.getJdbcTemplate().queryForList(sql, new Object[]{pk_business_sum});
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);	
		returnMap.put("listData", list);	
		return returnMap;
	}

}
