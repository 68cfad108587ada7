/*
 * Builds ABC's monthly identity-change file, merging all change items of one person into a single
 * record. The first query reads identity-change detail rows under the given business summaries
 * whose summary timestamp falls after the start of startMonth. These rows are folded into keyMap
 * by organisation and person fields, and each entry holds the before and after name, ID type and
 * ID number plus a boolean flag. A second query per merged person then looks up completed internal
 * moves before that timestamp to set corp_no. Results go back as listData, with basinfoMap as
 * paramMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;
import gbu.ui.foundation.util.ClientENV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
* @ClassName: IdentifyinfoAlterAllMonthGenAbc 
* @Description: 农行的身份变更月度文件，按人员合并各变更项 
*/
public class IdentifyinfoAlterAllMonthGenAbc extends BaseBusinessBO implements GenDataInterface {
	
	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		Map keyMap = new HashMap();
		Map alterMap = null;
		//当前生成月度文件的月份
		String yearmonth = (String) basinfoMap.get("startMonth"); 
		// startMonth is extended with a midnight time so it can be compared with ebs.ts. The same
		// string is bound in both queries: rows must come strictly after it in the first and
		// strictly before it in the second.
		String ts = yearmonth+" 00:00:00";
		//查询该月份之后的业务汇总下的身份变更数据
		StringBuffer psnSql = new StringBuffer();
		
		psnSql.append("select ida.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,ida.pk_person,ida.ts,");
		// When the row changes the name, psn_name is the pre-change value from alter_pre; every
		// other row carries the person's current name.
		psnSql.append("       case when idb.alter_item ='姓名' then idb.alter_pre  else psn.name end  as psn_name,");
		psnSql.append("       idt.identity_code id_type,");
		psnSql.append("       case when idb.alter_item ='证件号码' then idb.alter_pre  else psn.identity_no end  as identity_no  ,");
		psnSql.append("       psn.name cur_name, psn.identity_no cur_identity_no,");
		psnSql.append("       idb.alter_item,");
		psnSql.append("       idb.alter_sub,ec.account_corp_no2,");
		psnSql.append("       corp.account_corp_no2 corp_no");
		psnSql.append("  from eprk_identifyinfo_alter ida");
		psnSql.append("  left join eprk_info_manage info");
		psnSql.append("    on info.pk_info_manage = ida.pk_info_manage");
		psnSql.append("  left join eprk_business_sum ebs");
		psnSql.append("    on info.pk_business_sum = ebs.pk_business_sum");
		psnSql.append("  left join eprk_identifyinfo_alter_b idb");
		psnSql.append("    on ida.pk_identifyinfo_alter = idb.pk_identifyinfo_alter");
		psnSql.append("  left join eprk_person psn");
		psnSql.append("    on ida.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so");
		psnSql.append("    on ida.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt");
		psnSql.append("    on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  left join eprk_corporation corp");
		psnSql.append("    on so.pk_org = corp.pk_org");
		psnSql.append("  left join eprk_corporation ec");
		psnSql.append("    on so.pk_org = ec.pk_org");
		List<Object> params = new ArrayList<Object>();
		// The IN placeholders come first in the SQL, so ts must be added to params after bindKeys
		// to line up with ebs.ts>?.
		psnSql.append("  where info.pk_business_sum in ("+bindKeys(pkBusinessSum, params)+") and ebs.ts>?");
		params.add(ts);
		psnSql.append("  order by trunc(ida.serial_no)");
		List<?> personList = getJdbcTemplate().queryForList(psnSql.toString(), 
				params.toArray());
		// Rows arrive in trunc(serial_no) order. When a person has several rows, the
		// lowest-numbered row creates the entry and later rows overwrite its after fields; a later
		// name or ID-number row also supplies its pre-change value unless an earlier row did.
		for(int i=0;i<personList.size();i++){
			
			Map map = (Map)personList.get(i);
			//按组织和人员信息组成合并用的键
			StringBuffer key = new StringBuffer();
			// The parts are joined with no separator, and a null field is appended as the text
			// null by StringBuffer.
			key.append((String)map.get("pk_org"));
			//编码
			key.append((String)map.get("org_code"));
			//名称
			key.append((String)map.get("org_name"));
			//名字
			key.append((String)map.get("cur_name"));
			//证件类型编码
			key.append((String)map.get("id_type"));
			//证件号码
			key.append((String)map.get("cur_identity_no"));
			
			if (keyMap.containsKey(key.toString())) {
			//已存在该人员时合并本条变更项，并将标志置为true
				alterMap = (Map) keyMap.get(key.toString());
				String alterItem = (String)map.get("alter_item");
				// Any second row for a person sets the flag to true, whatever its item, so an
				// entry stays false only when its sole row is an ID-type change.
				if(!"true".equals(alterMap.get("boolean"))){
					alterMap.put("boolean","true");
				}
				if ("姓名".equals(alterItem)) {
					String alterSub = (String)map.get("alter_sub");
					//变动后的姓名
					alterMap.put("alter_psn_name", alterSub);
					if (map.get("cur_name").equals(alterMap.get("psn_name"))) {
						alterMap.put("psn_name", (String)map.get("psn_name"));
					}
				} else if ("证件类型".equals(alterItem)) {
					String alterSub = (String)map.get("alter_sub");
					//变动后的证件类型
					alterMap.put("alter_id_type", alterSub);
				} else if ("证件号码".equals(alterItem)) {
					String alterSub = (String)map.get("alter_sub");
					//变动后的证件号码
					alterMap.put("alter_identity_no", alterSub);
					if (map.get("cur_identity_no").equals(alterMap.get("identity_no"))) {
						alterMap.put("identity_no", (String)map.get("identity_no"));
					}
				}
				
			} else {
				alterMap = new HashMap();
				//需要修改人员身份的数据
				alterMap.put("pk_org", (String)map.get("pk_org"));
				alterMap.put("org_code", (String)map.get("org_code"));
				alterMap.put("org_name", (String)map.get("org_name"));
				alterMap.put("psn_name", (String)map.get("psn_name"));
				// The output id_type comes from the length of identity_no: 18 characters give 1
				// and 10 give 2. alter_id_type below instead starts from the stored identity_code.
				int len = ((String)map.get("identity_no")).length();
				//15位/18位 为1；2为其他
				if(len==15||len==18){
				alterMap.put("id_type", "1");
				}else
					alterMap.put("id_type", "2");
				alterMap.put("identity_no", (String)map.get("identity_no"));
				alterMap.put("corp_no", (String)map.get("corp_no"));
				alterMap.put("pk_person", (String)map.get("pk_person"));
				
				//以变动前的字段作为基础字段
				alterMap.put("alter_psn_name", (String)map.get("psn_name"));
				alterMap.put("alter_id_type", (String)map.get("id_type"));// 证件类型编码
				alterMap.put("alter_identity_no", (String)map.get("identity_no"));
				// Kept so that corp_no can fall back to the organisation's own number when no move
				// is found.
				alterMap.put("account_corp_no2",(String)map.get("account_corp_no2"));
				
				//标志：仅变更证件类型时为false，变更姓名或证件号码时为true
				String alterItem = (String)map.get("alter_item");
				if ("姓名".equals(alterItem)) {
					String alterSub = (String)map.get("alter_sub");
					//变动后的姓名
					alterMap.put("alter_psn_name", alterSub);
					alterMap.put("boolean","true");
				} else if ("证件类型".equals(alterItem)) {
					String alterSub = (String)map.get("alter_sub");
					//变动后的证件类型
					alterMap.put("alter_id_type", alterSub);
					alterMap.put("boolean","false");
				} else if ("证件号码".equals(alterItem)) {
					String alterSub = (String)map.get("alter_sub");
					//变动后的证件号码
					alterMap.put("alter_identity_no", alterSub);
					alterMap.put("boolean","true");
				}
				
				keyMap.put(key.toString(), alterMap); 
			}
		}
		// retList follows HashMap iteration order, not the serial_no order of the query.
		List retList = new ArrayList();
		//组装
		for (Iterator it = keyMap.keySet().iterator(); it.hasNext();) {
			String key = (String)it.next();
			Map valueMap = (Map)keyMap.get(key);
			retList.add(valueMap);
		}
		//按人员查询该月份之前已完成的调动记录，据此确定单位编号
		for (Iterator it = retList.iterator(); it.hasNext();) {
			Map identifyMap = (Map)it.next();
			String pk_person = (String)identifyMap.get("pk_person");
			StringBuffer identifySql = new StringBuffer();
			identifySql.append("select ei.pk_inner_move, ei.pk_person,ec.account_corp_no2 old_corp_no,ec1.account_corp_no2 new_corp_no , ei.pk_old_org, ei.pk_new_org,ei.ts ");
			identifySql.append("   from eprk_inner_move ei                                           ");
			identifySql.append("   left join eprk_info_manage eim                                    ");
			identifySql.append("     on eim.pk_info_manage = ei.pk_info_manage                       ");
		    identifySql.append("    left join eprk_business_sum ebs");
		    identifySql.append("    on eim.pk_business_sum = ebs.pk_business_sum");
			identifySql.append("   left join eprk_corporation ec ");
			identifySql.append("     on ec.pk_org = ei.pk_old_org    ");
			identifySql.append("   left join eprk_corporation ec1      ");
			identifySql.append("     on ec1.pk_org = ei.pk_new_org     ");
			identifySql.append("  where eim.info_status = 4     ");
			identifySql.append("    and ebs.ts < ?      ");
			identifySql.append("    and eim.operate_org in        ");
			//获取当前集团组织
			ClientENV cv2 = (ClientENV)this.getClientENV(); 
			// group_org is read again for every person and bound as the one_level_org filter.
			String pk_union_org2 = String.valueOf(cv2.getValue("group_org"));
			identifySql.append("        (select pk_org from sm_org o where o.one_level_org = ?) ");
			// Descending ts puts the latest qualifying move first.
			identifySql.append("    and ei.pk_person = ?  order by  ei.ts  desc                                         ");//desc降序排列
			System.out.println(identifySql);
			// The bind order is ts, group organisation, then person, matching the three
			// placeholders in the SQL.
			List<Map<String,String>> innerMoveList = (List) getJdbcTemplate().queryForList(identifySql.toString(), 
					new Object[] {ts, pk_union_org2, pk_person});
			if (innerMoveList != null && innerMoveList.size() > 0) {
				// When several moves fall before the cutoff, the latest move's new_corp_no is
				// used, replacing the corp_no copied from the first query.
				Map innerMoveMap = innerMoveList.get(0);
				// 有调动记录时，取第一条记录的新单位编号
				identifyMap.put("corp_no", innerMoveMap.get("new_corp_no"));
			}else{
				//无调动记录时使用原单位编号
				identifyMap.put("corp_no", identifyMap.get("account_corp_no2"));
			}		
		}
		
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", retList);
		return returnMap;
	}

	/**
	 * Same helper as in the other generators: comma-separated keys become ? marks with values
	 * appended to params in the same order, quoted keys lose their quotes, and null keys bind a
	 * single null.
	 */
	private static String bindKeys(String keys, List<Object> params) {
		if (keys == null) {
			params.add(null);
			return "?";
		}
		StringBuffer marks = new StringBuffer();
		for (String part : keys.split(",")) {
			String key = part.trim();
			if (key.length() >= 2 && key.startsWith("'") && key.endsWith("'")) {
				key = key.substring(1, key.length() - 1);
			}
			if (marks.length() > 0) {
				marks.append(",");
			}
			marks.append("?");
			params.add(key);
		}
		return marks.toString();
	}
}
