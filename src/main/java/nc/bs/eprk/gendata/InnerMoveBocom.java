/*
 * Builds export data for internal transfers under one business summary and business type, split
 * into template groups. One query returns a row per transfer with old and new organisations and a
 * count of ownership-proportion records, and a second adds ownership rows whose account type code
 * is '200'. A loop then sets is_belong on every row and moves transfers between organisations that
 * share a corporation account number to the department-change template. GenApplyDataBO splits the
 * combined list by template, each group's first row gets a file name and system date, and the
 * workday from getWorkday fills payment_ym.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 生成机构内部转移申请数据
 */
public class InnerMoveBocom extends BaseBusinessBO implements GenDataInterface {
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {

		// The business type comes from basinfoMap and is bound as the second parameter of both
		// queries, so only info records of that business type are read.
		String pk_business_type = (String) basinfoMap.get("pk_business_type");
		StringBuffer sb = new StringBuffer();
		String period = getWorkday();
		
		sb.append("select eim.pk_old_org pk_org,                                   ");
		sb.append("       o.org_code,                                              ");
		sb.append("       o.org_name,                                              ");
		// Name and ID number are each selected twice; id_no keeps the ID number for
		// old_identity_no after the department-change branch blanks identity_no, and old_psn_name
		// keeps the name the same way.
		sb.append("       p.name psn_name,                                         ");
		sb.append("       p.name old_psn_name,                                     ");
		sb.append("       eit.identity_code id_type,                               ");
		sb.append("       p.identity_no,                                           ");
		sb.append("       p.identity_no id_no,                                     ");
		sb.append("       p.code,                                                  ");
		sb.append("       p.customer_no,                                           ");
		sb.append("       so.org_code new_org_code,                                ");
		sb.append("       so.org_name new_org_name,                                ");
		sb.append("       eim.operate_date,                                        ");
		sb.append("       p.plan_code plan_code,                                   ");
		sb.append("       p.out_code,                                              ");
		sb.append("       ec.account_corp_no account_corp_no,                      ");
		// The new organisation's account number is selected under two names; account_corp_no_new
		// and account_corp_no_old are compared in the loop below.
		sb.append("       ec.account_corp_no account_corp_no_new,                  ");
		sb.append("       ec1.account_corp_no account_corp_no_old,                 ");
		// Counts ownership-proportion records whose source_bill is this transfer; a count of zero
		// becomes is_belong "否" (no), any other count "是" (yes).
		sb.append("       (select count(*)                                         ");
		sb.append("          from eprk_belong_proportion ebp                       ");
		sb.append("          left join eprk_accounttype ea                         ");
		sb.append("            on ebp.pk_accounttype = ea.pk_accounttype           ");
		sb.append("         where ebp.source_bill = eim.pk_inner_move) belong_num  ");
		sb.append("  from eprk_inner_move eim                                      ");
		sb.append("  left join eprk_info_manage ei                                 ");
		sb.append("    on eim.pk_info_manage = ei.pk_info_manage                   ");
		sb.append("  left join eprk_person p                                       ");
		sb.append("    on p.pk_person = eim.pk_person                              ");
		sb.append("  left join sm_org o                                            ");
		sb.append("    on o.pk_org = eim.pk_old_org                                ");
		sb.append("  left join sm_org so                                           ");
		sb.append("    on so.pk_org = eim.pk_new_org                               ");
		sb.append("  left join eprk_identity_type eit                              ");
		sb.append("    on p.pk_identity_type = eit.pk_identity_type                ");
		sb.append("  left join eprk_corporation ec                                 ");
		sb.append("    on so.pk_org = ec.pk_org                                    ");
		sb.append("  left join eprk_corporation ec1                                ");
		sb.append("    on o.pk_org = ec1.pk_org                                    ");
		sb.append(" where 1 = 1                                                    ");
		sb.append("   and ei.pk_business_sum = ?              ");
		sb.append("   and ei.pk_businesstype = ?              ");
		sb.append(" order by eim.pk_old_org,                                       ");
		sb.append("          o.org_code,                                           ");
		sb.append("          o.org_name,                                           ");
		sb.append("          p.name,                                               ");
		sb.append("          eit.identity_code,                                    ");
		sb.append("          p.identity_no,                                        ");
		sb.append("          p.code,                                               ");
		sb.append("          so.org_code,                                          ");
		sb.append("          so.org_name                                           ");

		List personList = this.getJdbcTemplate().queryForList(sb.toString(),
				new Object[] { pkBusinessSum, pk_business_type });
		
		StringBuffer sb_belong = new StringBuffer();
		// Each row is an ownership record of a transfer, with constant belong_type '0', a reason
		// text meaning intra-group transfer, and other_template_flag 'bocom/Ownership', which
		// sends it to its own template group.
		sb_belong.append("select einm.pk_old_org pk_org,o.org_name,ep.plan_code,                                     ");
		sb_belong.append("       ep.name,                                          ");
		sb_belong.append("       ep.identity_no,                                   ");
		sb_belong.append("       '0' belong_type,                                  ");
		sb_belong.append("       '集团内部调动' belong_reson,                      ");
		// Dashes are removed from leave_date, so a value stored as YYYY-MM-DD becomes YYYYMMDD.
		sb_belong.append("       replace(einm.leave_date,'-','') belong_date,          ");
		sb_belong.append("       ebp.belong_rate,                                   ");
		sb_belong.append("       'bocom/Ownership' other_template_flag                ");
		sb_belong.append("  from eprk_inner_move einm                              ");
		sb_belong.append("  left join sm_org o                                            ");
		sb_belong.append("    on o.pk_org = einm.pk_old_org                                ");
		sb_belong.append("  left join eprk_person ep                               ");
		sb_belong.append("    on einm.pk_person = ep.pk_person                     ");
		sb_belong.append("  left join eprk_info_manage eim                         ");
		sb_belong.append("    on einm.pk_info_manage = eim.pk_info_manage          ");
		sb_belong.append("  left join eprk_belong_proportion ebp                   ");
		sb_belong.append("    on einm.pk_inner_move = ebp.source_bill              ");
		sb_belong.append("  left join eprk_accounttype ea                          ");
		sb_belong.append("    on ebp.pk_accounttype = ea.pk_accounttype            ");
		sb_belong.append("  left join eprk_business_sum ebs                        ");
		sb_belong.append("    on eim.pk_business_sum = ebs.pk_business_sum         ");
		sb_belong.append(" where ebs.pk_business_sum = ?      ");                  
		// Requiring pk_belong and ea.code turns the left joins into filters, so only transfers
		// with an ownership record of account type code '200' yield rows here.
		sb_belong.append("   and ebp.pk_belong is not null                         ");
		sb_belong.append("   and eim.pk_businesstype = ?      ");
		sb_belong.append("   and ea.code = '200'                                   ");
		
		List belong_list = this.getJdbcTemplate().queryForList(sb_belong.toString(),
				new Object[] { pkBusinessSum, pk_business_type });

		// Ownership rows are appended after the transfer rows; they carry no belong_num or account
		// numbers, so the loop marks them "否" and never moves them to the department template.
		personList.addAll(belong_list);
		
		for (int i = 0; i < personList.size(); i++) {
			Map map = (Map) personList.get(i);
			String belong_num = map.get("belong_num") == null ? "0"
					: map.get("belong_num").toString();
			if (belong_num.equals("0")) {
				map.put("is_belong", "否");
			} else {
				map.put("is_belong", "是");
			}
			String account_corp_no_new = map.get("account_corp_no_new") == null ? null
					: map.get("account_corp_no_new").toString();
			String account_corp_no_old = map.get("account_corp_no_old") == null ? null
					: map.get("account_corp_no_old").toString();
			
			// 新旧机构账户号相同时按部门信息修改模板处理
			if(account_corp_no_new!=null&&account_corp_no_old!=null&&account_corp_no_new.equals(account_corp_no_old)){
				map.put("other_template_flag", "bocom/PersonCustomAlter");
				// The ID number is copied from id_no before identity_no is blanked, and the new
				// organisation name becomes the department value.
				map.put("old_identity_no", map.get("id_no"));
				map.put("pk_corp_dept", map.get("new_org_name"));
				map.put("org_name", "");
				map.put("identity_no", "");
				map.put("psn_name", "");
			}
			
		}
		
		// 按模板处理打印数据
		List[] allLists = GenApplyDataBO.partitionList(personList, "");

		// The lists are grouped again with other_template_flag as the template field; the loop
		// below names each resulting list by the flag on its first row.
		List[] lists = GenApplyDataBO.partListByTemplet(allLists, "",
				"other_template_flag");
		
		// 按模板设置导出文件名
		for (int i = 0; i < lists.length; i++) {
			List list = lists[i];
			Map map0 =(Map) list.get(0);
			String sec_temp_flag = map0.get("other_template_flag")==null?null:(String) map0.get("other_template_flag");
			String fileName = "";
			// A missing flag marks an ordinary transfer row; a flag other than the two known ones
			// leaves the file name empty.
			if (sec_temp_flag==null) {
				fileName = "内部转移申请导入";
			}else if("bocom/Ownership".equals(sec_temp_flag)){
				fileName = "归属批量导入";
			}
			else if("bocom/PersonCustomAlter".equals(sec_temp_flag)){
				fileName = "部门信息修改";
			}
			// Only the first row of each list carries file_name and sys_date.
			map0.put("file_name", fileName);
			map0.put("sys_date", getDate());
		}
		
		// The workday string is read by position, characters 0-3 as year, 5-6 as month and 8-9 as
		// day, so YYYY-MM-DD becomes YYYY年MM月DD日; a null or empty workday leaves payment_ym unset.
		if(period!=null&&!"".equals(period)){
			String paymentYear = period.substring(0, 4);
			String paymentMonth = period.substring(5, 7);
			String paymentDate = period.substring(8, 10);
			basinfoMap.put("payment_ym", paymentYear+"年"+paymentMonth+"月"+paymentDate+"日");
		}
		
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		// Here listData is the array of template lists, not one flat list.
		returnMap.put("listData", lists);

		return returnMap;
	}

}
