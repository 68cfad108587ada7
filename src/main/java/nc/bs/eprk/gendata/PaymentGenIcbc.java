/*
 * Builds payment-notice report data for one business sum and business type. createApplyData totals
 * cash per organisation and account code into sumMap. It then loads one detail row per
 * contribution line, with labels decoded in SQL, and partitions those rows with
 * GenApplyDataBO.partitionList. The partition column depends on the group's Business_setVO
 * setting. basinfoMap comes back under paramMap next to the lists under listData.
 * partListByAccount regroups an array of row lists by two column values.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;
import gbu.ui.foundation.util.ClientENV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;
import nc.vo.eprk.Business_setVO;

/**
 * 
 * 缴费通知-工行
 */
public class PaymentGenIcbc extends BaseBusinessBO implements
		GenDataInterface {

	@SuppressWarnings("unchecked")
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		Map sumMap = new HashMap();
		StringBuffer sumSql = new StringBuffer();
		sumSql.append("select t.pk_org,");
		sumSql.append("       acc.code acc_object,");
		sumSql.append("       sum(t.cash) amount_sum");
		sumSql.append("  from eprk_contr_list t");
		sumSql.append("  left join eprk_info_manage info");
		sumSql.append("    on info.pk_info_manage = t.pk_info_manage");
		sumSql.append("  left join eprk_accounttype acc");
		sumSql.append("    on t.pk_accounttype = acc.pk_accounttype");
		sumSql.append("  where acc.code in ('200','300') and");
		sumSql.append("        info.pk_businesstype=? and");
		sumSql.append("        info.pk_business_sum = ?");
		sumSql.append("  group by t.pk_org,acc.code");

		// Both queries bind basinfoMap's pk_business_type entry first and pkBusinessSum second,
		// matching the placeholder order.
		List sumList = getJdbcTemplate().queryForList(sumSql.toString(),
				new Object[] { basinfoMap.get("pk_business_type"),
						pkBusinessSum });

		// Each key joins pk_org and the account code, so organisation X with code 200 gives X200.
		// The GROUP BY is on exactly these two columns, so each key occurs once.
		for (int i = 0; i < sumList.size(); i++) {
			Map tempSumMap = (Map) sumList.get(i);
			StringBuffer key = new StringBuffer();
			key.append((String) tempSumMap.get("pk_org"));
			key.append((String) tempSumMap.get("acc_object"));
			sumMap.put(key.toString(), tempSumMap);
		}

		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select t.pk_org,");
		psnSql.append("       acc.code acc_object,");
		// decode maps account code 200 to 企业 and 300 to 个人. Identity codes 1 to 6 get labels
		// below, and any other code yields null.
		psnSql.append("   decode(acc.code,'200','企业','300','个人') payment_object,");
		psnSql.append("       so.org_code,");
		psnSql.append("      so.org_code|| so.org_name org_name,");
		psnSql.append("      so.org_name orgname,");
		psnSql.append("       psn.name psn_name,");
		psnSql.append("       psn.code psn_code,");
		psnSql.append("       decode(idt.identity_code,'1','身份证','2','护照','3','军官证','4','港澳台通行证','5','外国人居留证','6','其他' ) id_type,");
		psnSql.append("       psn.identity_no,");
		psnSql.append("       info.yearmoth payment_date,");
		psnSql.append("       t.contr_type payment_type,");
		psnSql.append("       t.cash_tax cash_tax,");
		psnSql.append("       t.cash a_amount");
		psnSql.append("  from eprk_contr_list t");
		psnSql.append("  left join eprk_info_manage info");
		psnSql.append("    on info.pk_info_manage = t.pk_info_manage");
		psnSql.append("  left join eprk_person psn");
		psnSql.append("    on t.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so");
		psnSql.append("    on t.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt");
		psnSql.append("    on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  left join eprk_accounttype acc");
		psnSql.append("    on t.pk_accounttype = acc.pk_accounttype");
		psnSql.append("  where acc.code in ('200','300') and");
		psnSql.append("        info.pk_businesstype=? and");
		psnSql.append("        info.pk_business_sum = ?");
		psnSql.append("  order by org_code,acc_object,psn_name,identity_code,identity_no");

		List personList = getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { basinfoMap.get("pk_business_type"),
						pkBusinessSum });
		ClientENV clientENV = getClientENV();
		getClientENV();
		// getBusinessSet must return a record for the client environment's group_org value,
		// because its flag is read without a null check.
		Business_setVO businessSetVO = getBusinessSet((String) clientENV
				.getValue("group_org"));
		List[] lists;
		// A null flag counts as false. When it is true, rows are partitioned on pk_org. Otherwise
		// the key is pk_org1, which this query does not select, and the first row of the first
		// list gets ORG_NAME set from basinfoMap's org_name. That step is skipped when there is
		// no such row.
		if (businessSetVO.getIs_sumfile_by_corp() != null
				&& businessSetVO.getIs_sumfile_by_corp()) {
			lists = GenApplyDataBO.partitionList(personList, "pk_org");
		} else {
			lists = GenApplyDataBO.partitionList(personList, "pk_org1");
			if (lists != null && lists.length > 0 && lists[0] != null
					&& !lists[0].isEmpty()) {
				List l = lists[0];
				Map m = (Map) l.get(0);
				m.put("ORG_NAME", basinfoMap.get("org_name"));
			}
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);

		return returnMap;
	}

	@SuppressWarnings("unused")
	private static List[] partListByAccount(List[] inputList, String partKey1,
			String partKey2) {
		// Rows from all input lists are pooled. Each row joins the group named by its partKey1
		// value followed by its partKey2 value, so A and 200 give A200, and a null first value
		// becomes the text null. LinkedHashMap keeps groups in the order their keys first appear.
		LinkedHashMap partmap = new LinkedHashMap();
		for (int i = 0; i < inputList.length; i++) {
			List list = inputList[i];
			for (int j = 0; j < list.size(); j++) {
				Map map = (Map) list.get(j);
				String key = ((String) map.get(partKey1))
						+ map.get(partKey2);
				if (partmap.get(key) == null) {
					partmap.put(key, new ArrayList());
				}
				List retList = (List) partmap.get(key);
				retList.add(map);
			}
		}
		return (List[]) partmap.values().toArray(new List[0]);
	}
}
