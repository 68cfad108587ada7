/*
 * Loads the keep-return people of a business sum with org, plan and identity data, corporation
 * account number and serial numbers. It derives an identity type from the number's length and
 * names the output after the business sum and info serial numbers on the first row. The flat list
 * is returned alone under listData.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeepReturnGenNewBoc extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer sql = new StringBuffer();
		
		sql.append("select so.pk_org,");
		sql.append("       so.org_name,");
		sql.append("       ep.name psn_name,");
		sql.append("       ep.plan_code ,");
		sql.append("       ep.out_code ,");
		sql.append("       ep.name psn_name,");
		// id_type is 1 for a 15- or 18-character identity number and 2 otherwise, so an
		// 18-character number gives 1 and a 9-character or null number gives 2. The joined
		// identity type table plays no part in this.
		sql.append("      case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		sql.append("       ep.identity_no,");
		sql.append("       corp.account_corp_no corp_no,");
		// personStatus, account_status and investStatus are constant literals on every row.
		sql.append("       '正常' personStatus,");
		sql.append("       '正常' account_status,");
		sql.append("       '投资' investStatus,");
		// contr_status 0 maps to one label, and every other value, null included, maps to the
		// other.
		sql.append("       decode(ep.contr_status,0,'正常','暂停') contr_status,bs.sum_serialno,im.serial_no ");
		sql.append("  from eprk_keep_return ekr");
		sql.append("    left join eprk_info_manage im on im.pk_info_manage = ekr.pk_info_manage ");
		sql.append("    left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum ");
		
		sql.append("    left join eprk_person ep on ekr.pk_person = ep.pk_person");
		sql.append("    left join sm_org so on ekr.pk_org = so.pk_org ");
		sql.append("    left join eprk_identity_type it on it.pk_identity_type = ep.pk_identity_type");

		sql.append("    left join eprk_corporation corp on so.pk_org = corp.pk_org");
		// Filtering on bs.pk_business_sum drops rows whose info or business sum join found
		// nothing.
		sql.append(" where bs.pk_business_sum = ?");
		List list = getJdbcTemplate().queryForList(sql.toString(),
				new Object[] { pkBusinessSum });
		// An empty result gets no file_name. Only this first row gets file_name; for
		// example, sum_serialno S1 and serial_no 3 give S1_3.
		if (!list.isEmpty()) {
			Map map0 = (Map)list.get(0);
			String fileName = map0.get("sum_serialno") + "_" + map0.get("serial_no");
			map0.put("file_name", fileName);
		}
		Map returnMap = new HashMap();
	
		// basinfoMap is not put into the returned map.
		returnMap.put("listData", list);	
		return returnMap;
	}

}
