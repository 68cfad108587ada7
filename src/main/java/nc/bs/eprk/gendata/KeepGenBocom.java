/*
 * Builds the ownership sheet for reserved persons in one business summary. One query returns each
 * person's belong proportion for account code 200. The rows go through
 * GenApplyDataBO.partitionList and then partListByTemplet with the other_template_flag key. The
 * first row of each resulting list receives a file name chosen by that flag, the current date and
 * the current user's name. The lists and the caller's basinfoMap are returned.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class KeepGenBocom extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		List personList = new ArrayList();

		// 保留账户归属人员信息
		StringBuffer sb_belong = new StringBuffer();
		sb_belong.append("select einm.pk_org,o.org_name,ep.plan_code, ");
		sb_belong.append("       ep.name,                                          ");
		sb_belong.append("       ep.identity_no,                                   ");
		sb_belong.append("       '0' belong_type,                                  ");
		// belong_reson reads 正常离职 when belong_rate is null and 企业指定比例归属 otherwise.
		sb_belong.append("       case when ebp.belong_rate is null then '正常离职' else '企业指定比例归属' end as belong_reson,                      ");
		// Dashes are removed, turning a yyyy-mm-dd value into yyyymmdd.
		sb_belong.append("       replace(einm.leave_date,'-','') belong_date,          ");// 离职日期
		sb_belong.append("       ebp.belong_rate,                                   ");
		sb_belong.append("       'bocom/Ownership' other_template_flag                ");
		sb_belong.append("  from eprk_keep einm ");
		sb_belong.append("  left join sm_org o                                            ");
		sb_belong.append("    on o.pk_org = einm.pk_org                                ");
		sb_belong.append("  left join eprk_person ep                               ");
		sb_belong.append("    on einm.pk_person = ep.pk_person                     ");
		sb_belong.append("  left join eprk_info_manage eim                         ");
		sb_belong.append("    on einm.pk_info_manage = eim.pk_info_manage          ");
		sb_belong.append("  left join eprk_belong_proportion ebp                   ");
		sb_belong.append("    on einm.pk_keep = ebp.source_bill ");
		sb_belong.append("  left join eprk_accounttype ea                          ");
		sb_belong.append("    on ebp.pk_accounttype = ea.pk_accounttype            ");// 以上为关系
		sb_belong.append("  left join eprk_business_sum ebs                        ");
		sb_belong.append("    on eim.pk_business_sum = ebs.pk_business_sum         ");
		sb_belong.append(" where ebs.pk_business_sum = ?      ");
		// These filters run after the left joins, so keep records with no proportion row, or with
		// any account code other than 200, are excluded.
		sb_belong.append("   and ebp.pk_belong is not null                         ");
		sb_belong.append("   and ea.code = '200'                                   ");// 归属类

		List belong_list = this.getJdbcTemplate().queryForList(sb_belong.toString(), new Object[]{pkBusinessSum});
		personList.addAll(belong_list);
		List[] AllList = GenApplyDataBO.partitionList(personList, "");
		List[] lists = GenApplyDataBO.partListByTemplet(AllList, "",
				"other_template_flag");
		//制单人
		String user_name = this.getClientENV().getCurUser().getName();

		//生成文件名并赋值
		for (int i = 0; i < lists.length; i++) {
			List list = lists[i];
			Map map0 = (Map)list.get(0);
			String sec_temp_flag = (map0.get("other_template_flag")==null)? null : (String)map0.get("other_template_flag");
			String fileName = "";
			// A missing flag gives 个人计划变更明细表, bocom/Ownership gives 人员计划内保留归属表, and any other
			// value leaves the name empty; every row from this query carries bocom/Ownership.
			if(sec_temp_flag == null){
				fileName = "个人计划变更明细表";
			}else if("bocom/Ownership".equals(sec_temp_flag)){
				fileName =  "人员计划内保留归属表";
			}
			map0.put("file_name",fileName);
			//填制日期
			map0.put("sys_date", this.getDate());
			//添加制单人
			map0.put("user_name", user_name);
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);
		return returnMap;
	}

}
