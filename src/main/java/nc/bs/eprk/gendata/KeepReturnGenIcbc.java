/*
 * Collects the keep-return people of a business sum with org and identity labels. It then splits
 * them into lists according to the group's business setting: per org when is_sumfile_by_corp is
 * set, otherwise by another key, with the first row relabelled from basinfoMap. Only listData is
 * returned.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;
import gbu.ui.foundation.util.ClientENV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;
import nc.vo.eprk.Business_setVO;

/**
 * 工商银行
 */
public class KeepReturnGenIcbc extends BaseBusinessBO implements GenDataInterface {
	
	@Override
	public Map createApplyData(String pkBusinessSum,Map basinfoMap) {
		StringBuffer psnSql = new StringBuffer();

		psnSql.append("select psn.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name grouporg_name,");
		// org_name is the code and name concatenated, so code 01 and name X give 01X, while
		// grouporg_name keeps the bare name.
		psnSql.append("     so.org_code ||  so.org_name org_name, ");
		psnSql.append("       psn.name psn_name,");

		// Identity codes 1 to 6 become fixed labels; any other code gives null.
		psnSql.append("        decode(idt.identity_code,'1','身份证','2','护照','3','军官证','4','港澳台通行证','5','外国人居留证','6','其他') id_type,");
		psnSql.append("       psn.identity_no,");
		psnSql.append("    '账户状态'   alter_item,");
		// Only person_status 1 maps to a label; every other status yields null.
		psnSql.append("       decode(psn.person_status, '1','正常' ) alter_sub");
		psnSql.append("  from eprk_keep_return t");
		psnSql.append("  left join eprk_info_manage info");
		psnSql.append("    on info.pk_info_manage = t.pk_info_manage");
		psnSql.append("  left join eprk_person psn");
		psnSql.append("    on t.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so");
		psnSql.append("    on t.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt");
		psnSql.append("    on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  where info.pk_business_sum = ?");
		psnSql.append("  order by pk_org,psn_name,identity_code,identity_no");
		List personList = getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { pkBusinessSum });
		
		ClientENV clientENV = getClientENV();
		// The business setting is looked up for the group_org value stored in the client
		// environment.
		String group_org = (String) getClientENV().getValue("group_org");
		Business_setVO bsVO = getBusinessSet(group_org);
		List[] lists ;
		// A null flag counts as false and takes the else branch.
		if(bsVO.getIs_sumfile_by_corp()!=null&&bsVO.getIs_sumfile_by_corp()){
			lists = GenApplyDataBO.partitionList(personList, "pk_org");
		}else{
			lists = GenApplyDataBO.partitionList(personList, "pk_org1");
			if (lists.length > 0) {
				List l = lists[0];
				Map m = (Map)l.get(0);
				// The first row, if any, has its ORG_NAME replaced by the org_name from basinfoMap.
				m.put("ORG_NAME", basinfoMap.get("org_name"));
			}
		}
		Map returnMap = new HashMap();
		returnMap.put("listData", lists);	
		return returnMap;
	}
}
