/*
 * Produces contribution-list rows for one business summary, grouped by organization. getPersonList
 * folds the queried contribution lines into one map per person, placing cash into qsh or gsh by
 * account-type code and accumulating it into ze. The merged rows are then partitioned by pk_org.
 * The first row of each group receives the six column totals, their sum as cash, a person count
 * and a file name, and the groups are returned under listData.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class ContrListCsg extends BaseBusinessBO implements GenDataInterface {
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		String personSql = new String();
		// Amount columns are selected as constant 0, so every row already has the keys that
		// getPersonList and the total loop read. The inner joins drop any contribution line that
		// lacks a person, org, plan, identity type, info record or account type.
		personSql = "select ep.name,\n"
			+"       ep.pk_person,\n"
			+"       it.identity_name,\n"
			+"       ep.identity_no,\n"
			+"       ep.pk_org,\n"
			+"       eat.code,\n"
			+"       info.yearmoth,\n"
			+"       info.yearmoth_start start_date,\n"
			+"       info.yearmoth end_date,\n"
			+"       0  qsq,\n"
			+"       0  qsy,\n"
			+"       0  qsh,\n"
			+"       0  gsq,\n"
			+"       0  gsy,\n"
			+"       0  gsh,\n"
			+"       contr.cash    cash,\n"
			+"       0 ze,\n"
			+"       so1.org_name,\n"
			+"       pl.name plan_name,\n"
			+"       info.pk_business_sum\n"
			+"  from eprk_contr_list contr\n"
			+" inner join eprk_person ep on contr.pk_person = ep.pk_person\n"
			+" inner join sm_org so1 on so1.pk_org = contr.pk_org\n"
			+" inner join eprk_plan pl on pl.pk_org =\n"
			+"                            (select so.one_level_org\n"
			+"                               from sm_org so\n"
			+"                              where so.pk_org = contr.pk_org)\n"
			+" inner join eprk_identity_type it on it.pk_identity_type =\n"
			+"                                     ep.pk_identity_type\n"
			+" inner join eprk_info_manage info on contr.pk_info_manage =\n"
			+"                                     info.pk_info_manage\n"
			+" inner join eprk_accounttype eat on contr.pk_accounttype =\n"
			+"                                     eat.pk_accounttype\n"
			+" where info.pk_business_sum =?  and info.pk_businesstype = 'ContrList'";
		List personList = this.getJdbcTemplate().queryForList(personSql,new Object[]{pkBusinessSum});		
		personList = getPersonList(personList);//合并相同人员数据
		List[] lists = GenApplyDataBO.partitionList(personList,"pk_org");
		for(int i=0;i<lists.length;i++){
			List personCountList = new ArrayList();
			// Totals restart for each group, so each org's figures cover only its own persons.
			BigDecimal qy = new BigDecimal("0");
			BigDecimal qh = new BigDecimal("0");
			BigDecimal qq = new BigDecimal("0");
			BigDecimal gq = new BigDecimal("0");
			BigDecimal gh = new BigDecimal("0");
			BigDecimal gy = new BigDecimal("0");
			List l = lists[i];
			Iterator itr = l.iterator();
			while(itr.hasNext()){
					Map tempMap = (Map)itr.next();
					qy = qy.add((BigDecimal)tempMap.get("qsy"));
					qh = qh.add((BigDecimal)tempMap.get("qsh"));
					qq = qq.add((BigDecimal)tempMap.get("qsq"));
					gq = gq.add((BigDecimal)tempMap.get("gsq"));
					gh = gh.add((BigDecimal)tempMap.get("gsh"));
					gy = gy.add((BigDecimal)tempMap.get("gsy"));
					String pk_person = (String)tempMap.get("pk_person");
					if(!personCountList.contains(pk_person)){
						personCountList.add(pk_person);
					}
			}
			// The first row doubles as the group summary, and its own cash is overwritten by the
			// org total. For two persons with qsh 100 and gsh 50, qh is 100, gh is 50 and cash
			// becomes 150.
			Map map = (Map)l.get(0);
			map.put("qy", qy.toString());
			map.put("qh", qh.toString());
			map.put("qq", qq.toString());
			map.put("gq", gq.toString());
			map.put("gh", gh.toString());
			map.put("gy", gy.toString());
			map.put("cash", gy.add(qy).add(qh).add(qq).add(gq).add(gh).toString());
			// Counts the rows in the group. After merging there is one row per pk_person, so this
			// equals the number of distinct persons.
			map.put("person_count",String.valueOf(l.size()));
		}
		//文件名称
		for(int i=0;i<lists.length;i++){			
				List list = (List)lists[i];
			Map map0 = (Map)list.get(0);
			// The name is org_name, a fixed suffix and business_apply_no from basinfoMap.
			String fileName = (String)map0.get("org_name")+"_续期缴费_"+basinfoMap.get("business_apply_no");
			map0.put("file_name", fileName);
		}

		Map paramMap = new HashMap();
		paramMap.put("listData", lists);
		return paramMap;
	}
	/**
	 * 转换List数据年金险种代码到map，并相加（合并相同PK_PERSON的数据后的list）
	 * @param lists 查询list数据
	 * @return  合并后的人员数据list
	 */
	private List getPersonList(List lists) {
		List l = new ArrayList();
		Map personMap = new HashMap();
		for(int j=0;j<lists.size();j++){
			Map m = (Map)lists.get(j);	
			String pk_person = (String)m.get("pk_person");
			// The first row seen for a person becomes that person's merged map and starts ze at
			// its cash.
			if(!personMap.containsKey(pk_person)){	
				String code = (String)m.get("code");
				BigDecimal cash = (BigDecimal)m.get("cash");
				// A code starting with 3 sets qsh and one starting with 4 sets gsh; any other code
				// changes only ze.
				if(code.startsWith("3")){
					m.put("qsh", cash);
				}
				if(code.startsWith("4")){
					m.put("gsh", cash);
				}
				BigDecimal zonge = cash;
				m.put("ze", zonge);
				personMap.put(pk_person, m);
			}else{
				 Map map = (Map)personMap.get(pk_person);
				 String code = (String)m.get("code");
				 BigDecimal cash = (BigDecimal)m.get("cash");
					if(code.startsWith("3")){
						map.put("qsh", ((BigDecimal)map.get("qsh")).add(cash));
					}
					if(code.startsWith("4")){
						map.put("gsh", ((BigDecimal)map.get("gsh")).add(cash));
					}
					// Later rows for the same person add their cash to ze, so 200 then 50 gives a
					// ze of 250, and likewise add it to qsh or gsh.
					BigDecimal zonge = ((BigDecimal)map.get("ze")).add(cash);
					map.put("ze", zonge);
					personMap.put(pk_person, map);
			}
		}
		// Results follow HashMap iteration order, so the person order need not match the query
		// order.
		Iterator iterator = personMap.values().iterator();
		while (iterator.hasNext()) {
			Map object = (Map) iterator.next();
			l.add(object);
		}
		return l;
	}

}
