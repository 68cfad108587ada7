/*
 * Builds identity-change detail in the account manager's format, with rows loaded one per changed
 * item. The rows are grouped by pk_org, or, when the business setting does not summarize files by
 * corporation, under the key pk_org1 with the applicant org name written into the first row. Each
 * group's rows are numbered from 1. Identity-type changes have their before and after values
 * passed through ContrastUtil so that they match the manager's codes.
 */
package nc.bs.eprk.gendata;

import gbu.bs.eprk.gendata.ContrastUtil;
import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;
import gbu.ui.foundation.util.ClientENV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;
import nc.vo.eprk.Business_setVO;

/**
 * 个人识别身份信息变更
 * 
 */
public class IdentifyinfoAlterGenIcbc extends BaseBusinessBO implements
		GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select psn.pk_org,");
		psnSql.append("       so.org_code,");
		// org_name joins the org code and name, while grouporg_name keeps the bare name.
		psnSql.append("      so.org_code || so.org_name  org_name,");
		psnSql.append("       so.org_name grouporg_name,");
		psnSql.append("       psn.name psn_name,");
		// Type codes 1 to 6 become text labels; any other code becomes null.
		psnSql.append("      decode(idt.identity_code,'1','身份证','2','护照','3','军官证','4','港澳台通行证','5','外国人居留证','6','其他') id_type,");
		psnSql.append("       psn.identity_no,");
		psnSql.append("       idb.alter_item,");
		psnSql.append("       idb.alter_pre,");
		psnSql.append("       idb.alter_sub");
		psnSql.append("  from eprk_identifyinfo_alter ida");
		psnSql.append("  left join eprk_info_manage info");
		psnSql.append("    on info.pk_info_manage = ida.pk_info_manage");
		psnSql.append("  left join eprk_identifyinfo_alter_b idb");
		psnSql.append("    on ida.pk_identifyinfo_alter = idb.pk_identifyinfo_alter");
		psnSql.append("  left join eprk_person psn");
		psnSql.append("    on ida.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so");
		psnSql.append("    on psn.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt");
		psnSql.append("    on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  where info.pk_business_sum = ?");
		psnSql.append("  order by pk_org,psn_name,identity_name,identity_no");
		List personList = getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { pkBusinessSum });
		String accountAdmin = (String) basinfoMap.get("account_manager_code");
		ClientENV clientENV = this.getClientENV();// 当前环境
		this.getClientENV();
		Business_setVO businessSetVO = getBusinessSet((String) clientENV
				.getValue("group_org"));
		
		List[] lists;
		// A null setting is treated as false and takes the single-group branch.
		if(businessSetVO.getIs_sumfile_by_corp() != null && businessSetVO.getIs_sumfile_by_corp()){
			lists = GenApplyDataBO.partitionList(personList, "pk_org");
		}else{			
			//不按单位汇总文件时，在第一个分组的首条记录中写入申请单位名称
			 lists = GenApplyDataBO.partitionList(personList, "pk_org1");
			 // The first row, if any, gets the applying org's name.
			 if (lists.length > 0) {
				 List l = lists[0];
				 Map m = (Map)l.get(0);
				 m.put("ORG_NAME", basinfoMap.get("org_name"));
			 }
		}

        for (int i = 0;i < lists.length;i++) {// 根据单位分组循环单位            
            List list = lists[i];            
            for (int j = 0;j < list.size();j++) {// 本分组循环人员
            	Map psnMap = (Map) list.get(j);
            	// rownum restarts at 1 in every group.
            	psnMap.put("rownum", new Integer(j + 1));
            	String idType = (String)psnMap.get("alter_sub");
            	String alterPre = (String)psnMap.get("alter_pre");
            	String alterItem = (String)psnMap.get("alter_item");
            	// Only identity-type items are translated; name and number items keep their raw
            	// alter_pre and alter_sub values.
            	if("证件类型".equals(alterItem)){//姓名 身份证件类型 证件号码
            		String beforeIdType = ContrastUtil.getStaticContrast(accountAdmin, alterItem, alterPre);
            		String afterIdType =  ContrastUtil.getStaticContrast(accountAdmin, alterItem, idType);
            		psnMap.put("alter_pre", beforeIdType);
            		psnMap.put("alter_sub", afterIdType);
            	}
            }            
        }
        
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);
		return returnMap;
	}

}
