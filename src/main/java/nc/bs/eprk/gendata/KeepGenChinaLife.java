/*
 * Builds the reserved-person list for one business summary. One query returns each keep record
 * with person, organisation, memo, vesting mode and a decoded contribution mode. For every row, a
 * second query then fetches that keep's belong proportions per account type. Depending on how many
 * proportions exist and whether their rates agree, the row's belong_rate, contr_mode, memo and
 * account_belong are rewritten in place before the row is added to the output list.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeepGenChinaLife extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		String sql = "select rownum, ebs.business_apply_no,                                            "
				+ "k.pk_person,                                              "
				+ "p.plan_code,                                              "
				+ "p.name,                                                   "
				+ "p.identity_no,                                            "
				+ "k.pk_keep,                                                "
				+ "k.memo,                                                   "
				+ "k.vest_mode,                                              "
				+ "p.pk_org,                                                 "
				+ "so.org_code,                                              "
				+ "so.org_name,                                              "
				+ "decode(k.contr_mode,                                             "
				+ "'01',                                                     "
				+ "'代缴',                                                   "
				+ "'02',                                                     "
				+ "'内扣',                                                   "
				+ "'03',                                                     "
				+ "'其他',                                                   "
				+ "'04',                                                     "
				+ "'依照合同',                                               "
				+ "'') contr_mode                       from "
				+ "eprk_keep k                                          "
				+ "left join eprk_person p                                     "
				+ "on p.pk_person = k.pk_person                            "
				+ "left join eprk_info_manage info                             "
				+ "on info.pk_info_manage = k.pk_info_manage               "
				+ "left join sm_org so                                         "
				+ "on so.pk_org = k.pk_org                                 "
				+ "left join eprk_business_sum ebs                             "
				+ "on ebs.pk_business_sum = info.pk_business_sum          "
				+ "where info.pk_business_sum = ?                   ";
		List list = this.getJdbcTemplate().queryForList(sql, new Object[]{pk_business_sum});
		List showList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Map personMap = (Map) list.get(i);
			String pk_keep = (String)personMap.get("pk_keep");
			StringBuffer vestSql = new StringBuffer();
			vestSql.append("  select acc.code, bp.belong_rate ");
			vestSql.append("  from eprk_belong_proportion bp, eprk_accounttype acc ");
			vestSql.append("  where bp.pk_accounttype = acc.pk_accounttype and ");
			vestSql.append("        bp.source_bill = ? ");
			// One extra query runs per keep row, matching pk_keep against source_bill.
			List vestList = this.getJdbcTemplate().queryForList(vestSql.toString(), new Object[]{pk_keep});
			if (vestList ==null || vestList.size() == 0) {
				// With no proportions only contr_mode is cleared; belong_rate stays unset and memo
				// keeps its original value.
				personMap.put("contr_mode", null);
			}else{
				if (vestList.size() != 1 ) {
					Map accMap = new HashMap();
					StringBuffer splitAcc = new StringBuffer();
					// Builds code:rate pairs joined by semicolons, for example c1:40;c2:60 for two
					// proportions.
					for (int k = 0; k < vestList.size(); k++) {
						accMap = (Map)vestList.get(k);
						splitAcc.append(accMap.get("code"));
						splitAcc.append(":");
						splitAcc.append(accMap.get("belong_rate"));
						if (k != vestList.size() - 1) {//最后一个账户类型不需要加分号
							splitAcc.append(";");
						}
					}
					BigDecimal vestPercent = (BigDecimal)((Map)vestList.get(0)).get("belong_rate");//拿到第一个比例
					boolean flag = false;
					for (int j = 1; j < vestList.size(); j++) {//判断比例是否都相等，如果有一个不等于第一个比例，则将比例设置为空,并将缴纳方式，备注和账户比例进行转换
						Map vestMap = (Map)vestList.get(j);
						BigDecimal vtPercent = (BigDecimal)vestMap.get("belong_rate");
						// compareTo ignores scale, so 50 and 50.00 count as equal; a null rate
						// equals only another null rate.
						if (vestPercent == null ? vtPercent != null : (vtPercent == null || vestPercent.compareTo(vtPercent) != 0)) {
							flag = true;
							break;
						}
					}
					if(flag){
						// The old memo is saved first because the next lines overwrite memo with
						// contr_mode and then move the saved memo into contr_mode, swapping the
						// two. account_belong receives the StringBuffer itself, for example
						// c1:40;c2:60.
						Object oldMemo = personMap.get("memo");
						personMap.put("belong_rate", null);//将比例设置为空
						personMap.put("memo", personMap.get("contr_mode"));//将缴纳方式复制到备注中
						personMap.put("contr_mode", oldMemo);//将原备注复制到缴纳方式中
						personMap.put("account_belong", splitAcc);//将拼接好的账户比例赋值到保留账户比例中
					}else{
						// Equal rates collapse to the one shared rate, memo takes the decoded
						// contr_mode, and account_belong is cleared.
						personMap.put("belong_rate", vestPercent);
						personMap.put("contr_mode", personMap.get("contr_mode"));//缴纳方式
						personMap.put("memo", personMap.get("contr_mode"));//备注,与缴纳方式取自同一栏位
						personMap.put("account_belong", null);//账户比例设置为空
					}
				}else{//如果比例只有一个，则直接赋值
					// A single proportion sets belong_rate and copies contr_mode into memo, but
					// account_belong is not set.
					BigDecimal vestPercent = (BigDecimal)((Map)vestList.get(0)).get("belong_rate");
					personMap.put("belong_rate", vestPercent);
					personMap.put("contr_mode", personMap.get("contr_mode"));//缴纳方式
					personMap.put("memo", personMap.get("contr_mode"));//备注,与缴纳方式取自同一栏位
				}
			}
			showList.add(personMap);
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", showList);
		return returnMap;
	}
}
