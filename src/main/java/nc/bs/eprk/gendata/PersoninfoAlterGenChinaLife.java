/*
 * Builds the data for a personal-information change application as a flat list: one query row per
 * change record in the given business sum. Each row joins the change record to its person,
 * identity type, organisation, level and business sum. The rows go back unchanged under
 * "listData", next to the caller's basinfoMap under "paramMap".
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersoninfoAlterGenChinaLife extends BaseBusinessBO implements GenDataInterface {


			/**
			 * Runs a single query bound to pk_business_sum and wraps its rows with basinfoMap; no
			 * rows are merged or reordered after the query.
			 */
			public  Map createApplyData(String pk_business_sum, Map basinfoMap) {
			    
			    
				// rownum numbers the rows as they are fetched, and with no order by that sequence
				// is not tied to any column. The gender decode maps 1 to '1' and 2 to '0', and any
				// other value, null included, to null. The organisation and level come from the
				// change record (p.pk_org, p.person_type), not from the person row. The
				// application number comes through info-manage to the business sum, and a change
				// record without an info-manage row is removed by the where clause.
				String sql = " select rownum,                                                                               "
						+ "    ebs.business_apply_no,                                                                "
						+ "    ep.plan_code,                                                                         "
						+ "    ep.name,                                                                              "
						+ "    so.org_code,                                                                          "
						+ "    so.org_name,                                                                          "
						+ "    it.identity_code,                                                                     "
						+ "    ep.identity_no,                                                                       "
						+ "    p.code,                                                                               "
						+ "    decode(p.gender, 1, '1', 2, '0') gender,                                            "
						+ "    p.birthday,                                                                           "
						+ "    p.pk_corp_dept,                                                                       "
						+ "    el.level_code,                                                             "
						+ "    p.retire_age,                                                                         "
                        + "    p.last_wage_sum,                                                                      "
						+ "    p.telephone,                                                                          "
						+ "    p.email,                                                                              "
						+ "    p.address,                                                                            "
						+ "    p.postcode,                                                                           "
						+ "    p.employed_date,                                                                      "
						+ "    p.ajust_age,                                                                          "
						+ "    p.join_plan_date,                                                                     "
						+ "    p.ajust_year,                                                                         "
						+ "    p.join_date,                                                                          "
						+ "    p.join_status                                                                    "
						+ " from eprk_personinfo_alter p                                                          "
						+ " left join eprk_info_manage info                                                         "
						+ "   on info.pk_info_manage = p.pk_info_manage                                           "
						+ " left join eprk_person ep                                                                "
						+ "   on ep.pk_person = p.pk_person                                                       "
						+ " left join eprk_identity_type it                                                         "
						+ "   on ep.pk_identity_type = it.pk_identity_type                                        "
						+ "  left join sm_org so                                                                     "
						+ "    on so.pk_org = p.pk_org                      							            "
						+ "    left join eprk_level el                                                                 "
						+ "    on el.pk_level = p.person_type                 									    "
						+ "    left join eprk_business_sum ebs                                                         "
						+ "    on ebs.pk_business_sum = info.pk_business_sum                                      "
						+ " where info.pk_business_sum = ?                                                       ";
				// The single placeholder is bound to pk_business_sum; a key that matches nothing
				// gives an empty list, not a failure.
				List list = this.getJdbcTemplate().queryForList(sql,
						new Object[] { pk_business_sum });
				Map returnMap = new HashMap();
				returnMap.put("paramMap", basinfoMap);
				// listData holds the row list itself rather than an array of lists, unlike the
				// builders that return several lists.
				returnMap.put("listData", list);
				return returnMap;
			    
			}
			
			
}
