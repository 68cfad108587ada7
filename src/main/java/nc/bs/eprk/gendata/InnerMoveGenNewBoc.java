/*
 * Builds the data for one internal-transfer business summary. A single query joins the transfer
 * record with the person, the old and new organisations, and their corporation records. The first
 * returned row then gets a file name whose middle part shows whether the two corporation plan
 * codes match. The caller's basinfoMap goes back unchanged under paramMap, and the full row list
 * under listData.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerMoveGenNewBoc extends BaseBusinessBO implements GenDataInterface{

	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		StringBuffer infoSql = new StringBuffer();
		infoSql.append(" select rownum,so.pk_org,so.org_name,eps.name,eps.plan_code,eps.out_code,                          ");
		infoSql.append(" ec.name corp_name,                                                                                ");
		// Oracle decode picks the corporation number by the level-one build_acc_model: 0 takes the
		// number from the level-one corporation (ecp / inecp), 1 takes the organisation's own number
		// (ec / inec), and any other value gives null.
		infoSql.append(" decode(ecp.build_acc_model,0,ecp.account_corp_no,1,ec.account_corp_no )  corp_plan_code,          ");
		infoSql.append(" inec.corp_customer_no in_account_corp_no,                                                         ");
		infoSql.append(" inec.name in_corp_name,                                                                           ");
		infoSql.append(" inec.corp_no in_corp_no,                                                                          ");
		infoSql.append("  decode(inecp.build_acc_model,0,inecp.account_corp_no,1,inec.account_corp_no )  in_corp_plan_code,");
		infoSql.append(" eim.serial_no serial_no,                                                                          ");
		infoSql.append(" ebs.sum_serialno sum_serialno                                                                     ");
		infoSql.append(" from EPRK_INNER_MOVE t                                                                            ");
		infoSql.append(" left join eprk_person eps on eps.pk_person=t.pk_person                                            ");
		infoSql.append(" left join sm_org so on so.pk_org=t.pk_old_org                                                     ");
		infoSql.append(" left join eprk_identity_type eit on eit.pk_identity_type=eps.pk_identity_type                     ");
		infoSql.append(" left join eprk_info_manage eim on eim.pk_info_manage=t.pk_info_manage                             ");
		infoSql.append(" left join eprk_business_sum ebs on ebs.pk_business_sum=eim.pk_business_sum                        ");
		infoSql.append(" left join EPRK_CORPORATION ec on ec.pk_org=t.pk_old_org                                           ");
		infoSql.append(" left join EPRK_CORPORATION ecp on ecp.pk_org=so.one_level_org                                     ");
		infoSql.append(" left join EPRK_CORPORATION inec on inec.pk_org=t.pk_new_org                                       ");
		infoSql.append(" left join sm_org inso on inso.pk_org=t.pk_new_org                                                 ");
		// inecp is reached through the new organisation's one_level_org, so its build_acc_model
		// drives the in_corp_plan_code decode column.
		infoSql.append(" left join EPRK_CORPORATION inecp on inecp.pk_org = inso.one_level_org                             ");
		infoSql.append(" where ebs.pk_business_sum=?                                                                       ");
		List  outInfoList = this.getJdbcTemplate().queryForList(infoSql.toString(),new Object[]{pk_business_sum});
		if (!outInfoList.isEmpty()) {
			Map map = (Map)outInfoList.get(0);
			String busiType = "";
			//判断本方、他方计划号是否相同，相同则类型是0，否则类型是1
			if(map.get("corp_plan_code") != null && map.get("corp_plan_code").equals(map.get("in_corp_plan_code"))){
				busiType = "0";
			}else {
				busiType = "1";
			}
			// Only the first row receives file_name; with sum_serialno S1, type 0 and serial_no 7 it
			// becomes S1_0_7.
			map.put("file_name", map.get("sum_serialno")+"_"+busiType+"_"+map.get("serial_no"));
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", outInfoList);
		return returnMap;
	}

}
