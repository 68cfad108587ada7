/*
 * Builds, for one business sum, one record per plan_code/out_code pair. Each record carries a
 * payee's payment settings (bank, branch, account name and code, draw frequency and counts, drop
 * flag) with any submitted changes laid over them. A single query returns one row per change
 * detail line, joined with its organization, person, corporation and business sum. The loop folds
 * those rows into a map keyed by the joined codes, so repeated rows for one pair update a single
 * record. The folded records become the listData list, the first one gets a file_name, and the
 * caller's basinfoMap is returned unchanged as paramMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BasePayEditGenNewBoc extends BaseBusinessBO
implements GenDataInterface {
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		// keyMap holds the record being built for each plan_code+out_code key; it is the only
		// state shared by the loop and by the list-building step after it.
		Map keyMap=new HashMap();
		// alterMap is reused across iterations and always points at the record of the row
		// currently being folded.
		Map alterMap = null;
		StringBuffer sql = new StringBuffer();

		sql.append("select pa.pk_org,");
		sql.append("       so.org_code,");
		sql.append("       so.org_name,");
		sql.append("       psn.plan_code plan_code,");
		sql.append("       psn.out_code out_code,");
		// Each correlated subquery pulls the alter_sub of one named field from the detail lines of
		// the same edit, so every joined row already carries the full set of changed values as
		// columns; these seed a new record before the per-row override below. A field with no
		// detail line comes back null.
		sql.append("       (select eprk_base_pay_edit_b.alter_sub\n"+ 
		"          from eprk_base_pay_edit_b\n"+ 
		"         where eprk_base_pay_edit_b.pk_base_pay_edit =\n"+ 
		"               pa.pk_base_pay_edit\n"+ 
		"           and eprk_base_pay_edit_b.alter_field = 'pk_bank')  pk_bank,");
		sql.append("       (select eprk_base_pay_edit_b.alter_sub\n" + 
		"          from eprk_base_pay_edit_b\n" + 
		"         where eprk_base_pay_edit_b.pk_base_pay_edit =\n" + 
		"               pa.pk_base_pay_edit\n" + 
		"           and eprk_base_pay_edit_b.alter_field = 'branch_bank_name') branch_bank_name,"+"\n");
		sql.append("       (select eprk_base_pay_edit_b.alter_sub\n" + 
		"          from eprk_base_pay_edit_b\n" + 
		"         where eprk_base_pay_edit_b.pk_base_pay_edit =\n" + 
		"               pa.pk_base_pay_edit\n" + 
		"           and eprk_base_pay_edit_b.alter_field = 'account_name') account_name,"+"\n");
		sql.append("       (select eprk_base_pay_edit_b.alter_sub\n" + 
		"          from eprk_base_pay_edit_b\n" + 
		"         where eprk_base_pay_edit_b.pk_base_pay_edit =\n" + 
		"               pa.pk_base_pay_edit\n" + 
		"           and eprk_base_pay_edit_b.alter_field = 'account_code') account_code,"+"\n");
		sql.append("       (select eprk_base_pay_edit_b.alter_sub\n" + 
		"          from eprk_base_pay_edit_b\n" + 
		"         where eprk_base_pay_edit_b.pk_base_pay_edit =\n" + 
		"               pa.pk_base_pay_edit\n" + 
		"           and eprk_base_pay_edit_b.alter_field = 'draw_freq') draw_freq,"+"\n");
		sql.append("       (select eprk_base_pay_edit_b.alter_sub\n" + 
		"          from eprk_base_pay_edit_b\n" + 
		"         where eprk_base_pay_edit_b.pk_base_pay_edit =\n" + 
		"               pa.pk_base_pay_edit\n" + 
		"           and eprk_base_pay_edit_b.alter_field = 'fix_draw_num') fix_draw_num,"+"\n");
		sql.append("       (select eprk_base_pay_edit_b.alter_sub\n" + 
		"          from eprk_base_pay_edit_b\n" + 
		"         where eprk_base_pay_edit_b.pk_base_pay_edit =\n" + 
		"               pa.pk_base_pay_edit\n" + 
		"           and eprk_base_pay_edit_b.alter_field = 'once_draw_sum') once_draw_sum,"+"\n");
		sql.append("       (select eprk_base_pay_edit_b.alter_sub\n" + 
		"          from eprk_base_pay_edit_b\n" + 
		"         where eprk_base_pay_edit_b.pk_base_pay_edit =\n" + 
		"               pa.pk_base_pay_edit\n" + 
		"           and eprk_base_pay_edit_b.alter_field = 'if_drop') if_drop,"+"\n");
		sql.append("       (select eprk_base_pay_edit_b.alter_sub\n" + 
		"          from eprk_base_pay_edit_b\n" + 
		"         where eprk_base_pay_edit_b.pk_base_pay_edit =\n" + 
		"               pa.pk_base_pay_edit\n" + 
		"           and eprk_base_pay_edit_b.alter_field = 'if_stop') if_stop, ");
		// These two columns hold the single change on this particular row; because pb is
		// left-joined, an edit with no detail lines still yields one row with both null.
		sql.append("       pb.alter_field,");//变更属性key
		sql.append("       pb.alter_sub,");//变更值value
		sql.append("       corp.account_corp_no corp_no,");
		sql.append("       bs.sum_serialno sum_serialno,");
		sql.append("       info.serial_no serial_no ");
		sql.append("  from eprk_info_manage info");
		sql.append("  left join eprk_base_pay_edit pa");
		sql.append("    on info.pk_info_manage = pa.pk_info_manage");
		sql.append("  left join eprk_base_pay_edit_b pb");
		sql.append("    on pa.pk_base_pay_edit = pb.pk_base_pay_edit");
		sql.append("  left join eprk_person psn ");
		sql.append("    on pa.pk_person = psn.pk_person");
		sql.append("  left join sm_org so ");
		sql.append("    on pa.pk_org = so.pk_org");
		sql.append("  left join eprk_corporation corp");
		sql.append("    on so.pk_org = corp.pk_org");
		sql.append("  left join eprk_business_sum bs on bs.pk_business_sum = info.pk_business_sum                           ");
		sql.append("  where info.pk_business_sum = ?");
		//注：排序顺序：pk_org,plan_code,out_code
		sql.append("  order by pk_org,plan_code,out_code");
		
		List alterList = getJdbcTemplate().queryForList(sql.toString(), new Object[] { pkBusinessSum });

		for(int i=0;i<alterList.size();i++){
			Map map = (Map)alterList.get(i);
			String plan_code=(String)map.get("plan_code");//业务用账号
			// Rows with a null or empty plan_code produce no record; this includes info records
			// with no matching pay edit, whose pa-side columns are all null through the left join.
			if(plan_code!=null&&!"".equals(plan_code)){
				//判断是否进入结过集
				StringBuffer key=new StringBuffer();
				// Key example: plan_code "P1" and out_code "X9" give "P1X9"; a null out_code is
				// appended by StringBuffer as the text "null".
				key.append((String)map.get("plan_code"));
				key.append((String)map.get("out_code"));
				// A second or later row for the same pair only overwrites the field named by its
				// alter_field and marks the record changed; the values seeded from the first row
				// are otherwise kept.
				if(keyMap.containsKey(key.toString())){
					alterMap=(Map)keyMap.get(key.toString());
					String alterField=(String)map.get("alter_field");
					if("pk_bank".equals(alterField)){
					String alterSub=(String)map.get("alter_sub");
					alterMap.put("pk_bank", alterSub);
					alterMap.put("flag", "true");
					}else if("branch_bank_name".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("branch_bank_name", alterSub);
						alterMap.put("flag", "true");
					}else if("account_name".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("account_name", alterSub);
						alterMap.put("flag", "true");
					}else if("account_code".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("account_code", alterSub);
						alterMap.put("flag", "true");
					}else if("draw_freq".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("draw_freq", alterSub);
						alterMap.put("flag", "true");
					}else if("fix_draw_num".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("fix_draw_num", alterSub);
						alterMap.put("flag", "true");
					}else if("once_draw_sum".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("once_draw_sum", alterSub);
						alterMap.put("flag", "true");
					}else if("if_drop".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("if_drop", alterSub);
						alterMap.put("flag", "true");
					}else if("if_stop".equals(alterField)){
						String alterSub =(String)map.get("alter_sub");
						alterMap.put("if_stop", alterSub);
						alterMap.put("flag", "true");
					}

				}else{
					// First row for a pair: the record starts with flag "false" and is seeded from
					// the subquery columns, then the row's own alter_field is applied below.
					alterMap=new HashMap();
					alterMap.put("flag", "false");
					//没进入结过集
					//业务流水号
					alterMap.put("sum_serialno", (String)map.get("sum_serialno"));
					//唯一序号
					alterMap.put("serial_no", (String)map.get("serial_no"));
					//业务用账号
					alterMap.put("plan_code", (String)map.get("plan_code"));
					//业务用账号
					alterMap.put("out_code", (String)map.get("out_code"));
					//收款人银行
					alterMap.put("pk_bank", (String)map.get("pk_bank"));
					//支行名称
					alterMap.put("branch_bank_name", (String)map.get("branch_bank_name"));
					//账户名称
					alterMap.put("account_name", (String)map.get("account_name"));
					//个人账号
					alterMap.put("account_code", (String)map.get("account_code"));
					//领款频率
					alterMap.put("draw_freq", (String)map.get("draw_freq"));
					//按月领款期数
					alterMap.put("fix_draw_num", map.get("fix_draw_num"));
					//一次领取金额
					alterMap.put("once_draw_sum", (String)map.get("once_draw_sum"));
					//是否禁发
					alterMap.put("if_drop", (String)map.get("if_drop"));
					//是否暂停领款
					alterMap.put("if_stop", (String)map.get("if_stop"));
					// flag becomes "true" only when alter_field matches one of the nine names; a
					// null or other alter_field leaves it "false". Example: an edit with detail
					// lines for pk_bank and draw_freq gives two rows; the first creates the
					// record, sets pk_bank and sets flag "true", and the second finds the key and
					// sets draw_freq.
					String alterField=(String)map.get("alter_field");
					if("pk_bank".equals(alterField)){
					String alterSub=(String)map.get("alter_sub");
					alterMap.put("pk_bank", alterSub);
					alterMap.put("flag", "true");
					}else if("branch_bank_name".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("branch_bank_name", alterSub);
						alterMap.put("flag", "true");
					}else if("account_name".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("account_name", alterSub);
						alterMap.put("flag", "true");
					}else if("account_code".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("account_code", alterSub);
						alterMap.put("flag", "true");
					}else if("draw_freq".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("draw_freq", alterSub);
						alterMap.put("flag", "true");
					}else if("fix_draw_num".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("fix_draw_num", alterSub);
						alterMap.put("flag", "true");
					}else if("once_draw_sum".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("once_draw_sum", alterSub);
						alterMap.put("flag", "true");
					}else if("if_drop".equals(alterField)){
						String alterSub=(String)map.get("alter_sub");
						alterMap.put("if_drop", alterSub);
						alterMap.put("flag", "true");
					}else if("if_stop".equals(alterField)){
						String alterSub =(String)map.get("alter_sub");
						alterMap.put("if_stop", alterSub);
						alterMap.put("flag", "true");
					}
					// The record is stored only after its seeding and override, so keyMap never
					// holds a partly filled record.
					keyMap.put(key.toString(), alterMap);
				}
			}
			
		}
		
		List retList = new ArrayList();
		// The list follows HashMap key iteration order, not the order by of the query.
		Iterator it = keyMap.keySet().iterator(); 
		while(it.hasNext()){ 
			String key = (String)it.next(); 
			Map valueMap = (Map)keyMap.get(key); 
			retList.add(valueMap);
		} 
		// Only one record gets file_name, built as sum_serialno + "_" + serial_no, e.g. "S100_7".
		// If no row passed the plan_code check, the list is empty and no file_name is set.
		if(!retList.isEmpty()){
		Map map0 =  (Map)retList.get(0);
		String fileName = (String)map0.get("sum_serialno")+"_"+map0.get("serial_no");
		map0.put("file_name", fileName);
		}

		Map returnMap = new HashMap();
		// basinfoMap is passed through as paramMap without being read.
		returnMap.put("paramMap", basinfoMap);

		returnMap.put("listData", retList);

		return returnMap;
	}
}
