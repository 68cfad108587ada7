/*
 * Builds the export rows for newly added persons under one business summary. A single query joins
 * each person with its organization, level, department, identity type, corporation and summary
 * serial number. It returns the rows as one flat list of column maps, not partitioned by
 * organization, and stamps a file name on the first row only. The caller's basinfoMap comes back
 * unchanged beside the rows.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增人员-中银信息组装类
 */
public class PersonGenNewBoc extends BaseBusinessBO implements GenDataInterface {
	/**
	 * Binds pk_business_sum as the only parameter; basinfoMap is never read, only handed back. An
	 * empty query result gets no file_name.
	 */
	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		StringBuffer personSql = new StringBuffer();
		// Each fragment ends in padding spaces, which keeps the concatenated tokens apart. The
		// column aliases (pk_org, id_type, pk_corp_dept, corp_plan_no and so on) become the keys
		// of every row map.
		personSql.append("select row_number() over (order by so.org_code, psn.name, idt.identity_code, psn.identity_no) \"ROWNUM\",psn.pk_person, ");
        personSql.append("       psn.init_org pk_org,                                                                               ");
        personSql.append("       so.org_code,                                                                                       ");
        personSql.append("       so.org_name,                                                                                       ");
        personSql.append("       psn.name,                                                                                          ");
        personSql.append("       idt.identity_code  id_type,                                             ");
        personSql.append("       psn.identity_no,                                                                                   ");
        personSql.append("       psn.gender,                                                                                        ");
        personSql.append("       psn.code,                                                                                          ");
        personSql.append("       psn.birthday,                                                                                      ");
        // The alias pk_corp_dept carries the department name, not a key, because the value comes
        // from eprk_corp_dept.dept_name.
        personSql.append("       ecd.dept_name pk_corp_dept,                                                                                  ");
        personSql.append("       psn.telephone,                                                                                     ");
        personSql.append("       le.level_code,                                                                                     ");
        personSql.append("       le.level_name,                                                                                     ");
        // corp_plan_no is the corporation's account_corp_no, while corp_no further down is its
        // corp_no column.
        personSql.append("       corp.account_corp_no corp_plan_no, ");
        personSql.append("       psn.employed_date,                                                                                 ");
        personSql.append("       psn.last_wage_sum,                                                                                 ");
        personSql.append("       psn.retire_age,                                                                                    ");
        personSql.append("       psn.ajust_age,                                                                                     ");
        personSql.append("       psn.address,                                                                                       ");
        personSql.append("       psn.postcode,                                                                                      ");
        personSql.append("       psn.email,                                                                                         ");
        personSql.append("       psn.join_plan_date,                                                                                ");
        personSql.append("       psn.join_date,                                                                                     ");
        personSql.append("       psn.join_status,                                                                                   ");
        personSql.append("       psn.ajust_year,                                                                                    ");
        personSql.append("       psn.memo,                                                                                          ");
        personSql.append("       psn.person_type,                                                                                   ");
        personSql.append("       psn.employed_date,                                                                                 ");
        personSql.append("       psn.join_date,                                                                                     ");
        personSql.append("       psn.join_plan_date,                                                                                ");
        personSql.append("       psn.contr_status,                                                                                  ");
        personSql.append("       psn.out_code,                                                                                  ");
        personSql.append("       corp.corp_no corp_no,                                                                              ");
        personSql.append("       corp.corp_customer_no,                                                                              ");
        personSql.append("       corp.name corp_name,                                                                                ");
        // sum_serialno and serial_no are selected so the file name can be built from them after
        // the query.
        personSql.append("       bs.sum_serialno sum_serialno,                                                                                ");
        personSql.append("       info.serial_no serial_no                                                                                ");
        // Starting from eprk_info_manage and left-joining eprk_person keeps an info record with no
        // matching person as a row whose person columns are null.
        personSql.append("     from eprk_info_manage info left join eprk_person psn on info.pk_info_manage=psn.pk_info_manage       ");
        personSql.append("     left join eprk_level le on psn.person_type=le.pk_level                                               ");
        personSql.append("     left join eprk_corp_dept ecd on psn.pk_corp_dept=ecd.pk_corp_dept                                               ");
        personSql.append("     left join eprk_identity_type idt on psn.pk_identity_type=idt.pk_identity_type                        ");
        // The organization and the corporation are both matched on the person's init_org, so
        // org_code, org_name and the corp columns describe the same initial organization.
        personSql.append("     left join sm_org so on so.pk_org = psn.init_org                                                      ");
        personSql.append("     left join eprk_corporation corp on psn.INIT_ORG = corp.pk_org                                        "); 
        personSql.append("     left join (select distinct pk_org from eprk_plan) pl on pl.pk_org = so.pk_org          "); 
        personSql.append("     left join eprk_business_sum bs on bs.pk_business_sum = info.pk_business_sum                           ");
        personSql.append("     where info.pk_business_sum =? and  info.pk_businesstype='Person'                                     ");
        // This sort fixes which row comes first, and therefore which row receives file_name.
        personSql.append("     order by org_code, name, identity_code, identity_no                                                  ");
		
        // Each row comes back as one Map keyed by the column aliases above.
        List personList = this.getJdbcTemplate().queryForList(personSql.toString(),new Object[]{pk_business_sum});
       if (!personList.isEmpty()) {
           Map map = (Map) personList.get(0);
           // The name joins the two serial numbers with an underscore on the first row only:
           // sum_serialno "S01" and serial_no "3" give "S01_3". A null in either is concatenated as
           // the text "null".
           map.put("file_name", map.get("sum_serialno")+"_"+map.get("serial_no"));
       }
        
        // The caller gets its own basinfoMap under "paramMap" and the full row list, whose first
        // row carries file_name, under "listData".
        Map retrunMap = new HashMap();
		retrunMap.put("paramMap", basinfoMap);
		retrunMap.put("listData", personList);
		return retrunMap;
		
	}

}
