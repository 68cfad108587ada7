/*
 * Builds the data set for an ICBC freeze/thaw application. One query pulls every freeze-thaw row
 * of the given business summary, together with its person, organisation and ID type, and
 * GenApplyDataBO.partitionList then splits the rows into lists. The group's business setting,
 * found through the client environment's group_org, decides whether the split key is pk_org or
 * pk_org1. The result map puts the caller's basinfoMap under paramMap and the array of lists under
 * listData.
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
* @ClassName: FreezeThawGenIcbc 
* @Description: 工商银行的冻结解冻申请数据 
*  
*/
public class FreezeThawGenIcbc extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer psnSql = new StringBuffer();
		
		psnSql.append("select psn.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("      so.org_code|| so.org_name org_name,");
		psnSql.append("       so.org_name grouporg_name,");
		psnSql.append("       psn.name psn_name,");
		// Identity codes outside 1 to 6 fall through decode and come back null.
		psnSql.append("      decode(idt.identity_code,'1','身份证','2','护照','3','军官证','4','港澳台通行证','5','外国人居留证','6','其他') id_type,");
		psnSql.append("       psn.identity_no,");
		psnSql.append("       '账户状态' alter_item,");
		// Only contr_status values 1 and 0 get a label; any other value, null included, yields
		// null.
		psnSql.append("       decode(psn.contr_status,'1','正常','0','冻结' ) alter_sub,");
		psnSql.append("       t.serial_no");
		psnSql.append("  from  eprk_freeze_thaw t");
		psnSql.append("  left join eprk_info_manage info");
		psnSql.append("    on info.pk_info_manage = t.pk_info_manage");
		psnSql.append("  left join eprk_person psn");
		psnSql.append("    on t.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so");
		psnSql.append("    on t.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt");
		psnSql.append("    on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  where info.pk_business_sum = ?");
		psnSql.append("  order by pk_org,serial_no,psn_name,identity_code,identity_no");

		// There is exactly one bind value, so pkBusinessSum is matched as a single key and is
		// never split into a list.
		List<?> personList = getJdbcTemplate().queryForList(psnSql.toString(), 
				new Object[] {pkBusinessSum});
		
		List<?>[] lists;
		//获取当前集团组织
		ClientENV cv = (ClientENV)this.getClientENV(); 
		String pk_union_org = (String) cv.getValue("group_org");
		//获取集团的业务设置
		Business_setVO setVO = this.getBusinessSet(pk_union_org);
		// A null flag counts as false and takes the else branch.
		if(setVO.getIs_sumfile_by_corp()!=null&&setVO.getIs_sumfile_by_corp()){
			 //按组织机构分组
			 lists = GenApplyDataBO.partitionList(personList, "pk_org");
		}else{
			//不按组织机构汇总时，第一条记录的组织名称取申请信息中的组织名称
			lists = GenApplyDataBO.partitionList(personList, "pk_org1");
			// The first row of the first list is the one whose ORG_NAME is replaced, taken in the
			// query's pk_org, serial_no ordering.
			if (lists.length > 0 && !lists[0].isEmpty()) {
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
}
