/*
 * Builds internal-transfer export data for one business summary. It queries one row per transfer,
 * takes the first non-empty operate_date as the payment date, splits the rows by pk_org through
 * GenApplyDataBO, and returns them with basinfoMap, where payment_ym is filled from that date.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 内部转移导出创建数据
 */
public class InnerMoveCmb extends BaseBusinessBO implements GenDataInterface {

	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {

		StringBuffer sb = new StringBuffer();
		String period = "";
		// For one specific pk_identity_type the ID number is upper-cased; other types keep the
		// stored form.
		sb.append("select eim.pk_old_org pk_org, o.org_code,o.org_name,p.name,eit.identity_code id_type ,case p.pk_identity_type when '0001AA1000000000IK7N' then upper(p.identity_no) else p.identity_no end  as identity_no,p.code,so.org_code new_org_code,so.org_name  new_org_name,eim.operate_date ");
		sb.append("    from eprk_inner_move eim left join eprk_info_manage ei on eim.pk_info_manage=ei.pk_info_manage");
		sb.append("    left join eprk_person p on p.pk_person=eim.pk_person");
		sb.append("   left join sm_org o on o.pk_org=eim.pk_old_org");
		sb.append("   left join sm_org so on so.pk_org=eim.pk_new_org");
		sb.append("   left join eprk_identity_type eit on p.pk_identity_type=eit.pk_identity_type");
		sb.append("  where ei.pk_business_sum=?");
		sb.append("  order by  eim.pk_old_org, o.org_code,o.org_name,p.name,eit.identity_code  ,identity_no,p.code,so.org_code ,so.org_name  ");
		List list = this.getJdbcTemplate().queryForList(sb.toString(),
				new Object[] { pkBusinessSum });
		
		// 取第一条有操作日期的记录
		for(int i = 0 ;i<list.size();i++){
			Map map = (Map) list.get(i);
			period = map.get("operate_date")!=null?map.get("operate_date").toString():null;
			if(period!=null&&!"".equals(period)){
				break;
			}
		}

		// 按模板处理打印数据
		List[] AllList = GenApplyDataBO.partitionList(list, "pk_org");
		
		if(period!=null&&!"".equals(period)){
			// Positional parsing: characters 0-3 are the year, 5-6 the month and 8-9 the day.
			String paymentYear = period.substring(0, 4);
			String paymentMonth = period.substring(5, 7);
			String paymentDate = period.substring(8, 10);
			basinfoMap.put("payment_ym", paymentYear+"年"+paymentMonth+"月"+paymentDate+"日");
		}
		
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", AllList);

		return returnMap;
	}
}
