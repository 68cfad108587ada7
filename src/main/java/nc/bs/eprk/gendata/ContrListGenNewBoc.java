/*
 * Turns one business summary's contribution rows into the data used to build application files:
 * per-organisation totals, merged per-person details and the file names for both. createApplyData
 * looks up a configurable tax column, runs a grouped summary query and a detail query, and folds
 * the summary rows into one map per organisation. It then passes both lists through
 * genPersonAccount and stamps names on the first row of each. The caller's basinfoMap gets period
 * values and is handed back under paramMap, beside the lists under listData.
 * getContrListAndCorpcontro holds a separate pair of queries over corporate contributions keyed by
 * organisation.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.vo.eprk.enumtype.Equity_subject;

import org.apache.commons.collections.map.ListOrderedMap;

/**
 * Each call keeps its working state in local collections; the only outside object it changes is
 * the caller's basinfoMap.
 */
public class ContrListGenNewBoc extends BaseBusinessBO implements GenDataInterface {
	/**
	 * Returns a map with paramMap, which is the same basinfoMap with period keys added, and
	 * listData, which on this path is a two-element List array with the summary first and the
	 * person detail second. A missing pk_business_type becomes an empty string, so it never takes
	 * the CorpContr branch.
	 */
	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		String pk_businesstype = basinfoMap.get("pk_business_type") == null?"":basinfoMap.get("pk_business_type").toString();
		//如果是对公汇算清缴申请。单独生成数据，数据来源和其他不同点。
		if(pk_businesstype.equals("CorpContr")){
			// Corporate rows come from eprk_corp_contr rather than eprk_contr_list, so they skip
			// everything below and come back with a single List under listData.
			return createContrCorpApplyData(pkBusinessSum,basinfoMap,pk_businesstype);
		}	

		// The tax column is configured per group organisation and business type, as a custom field
		// with field_status 0, field_type 2 and the name 税费额; the group org is resolved from the
		// client's current org.
		String group_org = getGroup_org(getClientENV().getPk_org());
		String tax_field = "select f.field_name from eprk_custom_field f where f.field_status=0 and f.field_type = 2 and f.pk_org = ?  and f.custom_name = ? and f.pk_businesstype = ?";
		List taxMap = this.getJdbcTemplate().queryForList(tax_field , new Object[] {group_org,"税费额",pk_businesstype});
		//查询税费额字段
		String field_name = "";
		// Only the first matching field is used; with none, field_name stays empty and both
		// queries read the cash_tax column instead.
		if(taxMap.size() == 0){
			field_name = "";
		}else{
			field_name = (String) ((Map)taxMap.get(0)).get("field_name");
		}
		
		List sumList = new ArrayList();
		// ListOrderedMap keeps organisations in the order their first summary row arrives, which
		// becomes the order of the summary list.
		Map sumMap = new ListOrderedMap();
		/**
		 * 汇总sql
		 */
		StringBuffer sumSql = new StringBuffer();
		sumSql.append("select t.pk_org,so.org_name,so.org_code,");
		sumSql.append("       acc.code acc_code,");
		sumSql.append("       acc.equity_subject ,");
		sumSql.append("       acc.name acc_name,");
		sumSql.append("       sum(t.cash) cash, sum(t.cash_before) cash_before ,corp.corp_customer_no acc_corp_no,info.yearmoth,t.pk_person ,info.account_type, info.yearmoth_start,info.serial_no,bs.sum_serialno ,");
		// The configured field name is placed into the SQL as a column name; nvl turns null tax
		// values into 0 before summing.
		if("".equals(field_name)){
			sumSql.append("    sum(nvl(t.cash_tax,0)) tax,");
		}else{
			sumSql.append("    sum(nvl(t."+field_name+",0)) tax,");
		}
		// This constant flag marks the rows as summary rows; the naming loop further down matches
		// on this exact string.
		sumSql.append("  'boc/ContrlistSum_NewBoc' other_template_flag ");
		sumSql.append("  from eprk_contr_list t");
		sumSql.append("  left join eprk_info_manage info  on info.pk_info_manage = t.pk_info_manage");
		sumSql.append("  left join eprk_accounttype acc  on t.pk_accounttype = acc.pk_accounttype");
		sumSql.append("  left join eprk_corporation corp  on corp.pk_org = t.pk_org");
		sumSql.append("  left join sm_org so on so.pk_org = t.pk_org");
		sumSql.append("  left join eprk_business_sum bs on bs.pk_business_sum = info.pk_business_sum");
		// Only equity subjects 0 and 1 are read, and groups whose cash total is not above zero are
		// dropped. Because t.pk_person is in the group by, each row is one person's total for one
		// account type in one organisation.
		sumSql.append("  where acc.equity_subject in (0,1) and");
		sumSql.append("        info.pk_business_sum = ? and info.pk_businesstype = ?");
		sumSql.append("  group by t.pk_org,so.org_name,so.org_code,acc.code,acc.equity_subject,acc.name,corp.corp_customer_no,info.apply_persons,info.yearmoth,t.pk_person, info.yearmoth_start,info.account_type,info.serial_no,bs.sum_serialno  having sum(t.cash)>0");
		sumList = this.getJdbcTemplate().queryForList(sumSql.toString(), new Object[] {pkBusinessSum,pk_businesstype});
		
		// Maps each pk_org to the set of distinct pk_person values seen in its summary rows; the
		// set's size later becomes person_num.
		Map orgPersonMap = new HashMap();
		for(int i=0;i<sumList.size();i++){
			Map tempSumMap = (Map) sumList.get(i);
			String key = (String) tempSumMap.get("pk_org");
			String code = (String) tempSumMap.get("acc_code");
			String pk_person = (String) tempSumMap.get("pk_person");
			// The subject is compared as text against the enum's short value rendered with
			// toString, so the database value and the enum value must print the same.
			String equity_subject = tempSumMap.get("equity_subject").toString();
			String acc_name = (String) tempSumMap.get("acc_name");
			BigDecimal cash = (BigDecimal) tempSumMap.get("cash");
			BigDecimal cash_before = (BigDecimal)tempSumMap.get("cash_before");
			BigDecimal tax = (BigDecimal) tempSumMap.get("tax");
			if(!orgPersonMap.containsKey(key)){
				orgPersonMap.put(key, new HashSet());
			}
			//按单位统计不重复的人员
			((HashSet)orgPersonMap.get(key)).add(pk_person);
			/**
			 * 单位已汇总过则累加金额
			 */
			if(sumMap.containsKey(key)){
				// Later rows for an organisation add into the map stored for its first row. That
				// map already holds every numeric bucket, because the first-row branch below seeds
				// each one with a value or zero.
				Map orgs = (Map) sumMap.get(key);
				// Example: an organisation whose first row is EMPLOYEECORP with cash 100,
				// cash_before 80 and tax 5, followed by an EMPLOYEEIND row with cash 50 and null
				// tax, ends with sum_acc_200 100, sum_acc_after_200 100, sum_acc_before_200 80,
				// sum_acc_300 50, sum_cash 150 and sum_tax 5.
				if(equity_subject.equals(Equity_subject.EMPLOYEECORP.getShort().toString())){
					orgs.put("sum_acc_before_200", ((BigDecimal) (orgs.get("sum_acc_before_200") == null ? BigDecimal.ZERO : orgs.get("sum_acc_before_200"))).add(cash_before == null ? BigDecimal.ZERO : cash_before));
					orgs.put("sum_acc_after_200", cash.add((BigDecimal) orgs.get("sum_acc_after_200")));
					orgs.put("sum_acc_200", cash.add((BigDecimal) orgs.get("sum_acc_200")));
					orgs.put("sum_acc_name_200", acc_name);
				}else if(equity_subject.equals(Equity_subject.EMPLOYEEIND.getShort().toString())){
					// The name kept for each bucket is the last account name seen for that
					// organisation.
					orgs.put("sum_acc_name_300", acc_name);
					orgs.put("sum_acc_300", cash.add((BigDecimal) orgs.get("sum_acc_300")));
				}
				// A null tax leaves the running total as it was.
				BigDecimal tax1 = null;
				if(tax == null){
					tax1 = (BigDecimal) orgs.get("sum_tax");
				}else{
					 tax1 = ((BigDecimal) orgs.get("sum_tax")).add(tax);
				}
				orgs.put("sum_tax", tax1);
				// sum_cash adds up rows of both equity subjects.
				orgs.put("sum_cash", cash.add((BigDecimal) orgs.get("sum_cash")));
			}else{
				// The row map itself becomes the organisation's summary, so its other selected
				// columns, such as serial numbers, account_type and periods, keep their first-row
				// values.
				if(equity_subject.toString().equals(Equity_subject.EMPLOYEECORP.getShort().toString())){
					// sum_acc_before_200 starts here when an org's first row is EMPLOYEECORP.
					// Later EMPLOYEECORP rows add to it.
					tempSumMap.put("sum_acc_before_200", cash_before);
					tempSumMap.put("sum_acc_after_200", cash);
					tempSumMap.put("sum_acc_300", new BigDecimal(0));
					tempSumMap.put("sum_acc_name_200", acc_name);
					tempSumMap.put("sum_acc_200", cash);
				}else{
					// Any row not of EMPLOYEECORP opens the 300 bucket and zeroes the 200 ones.
					tempSumMap.put("sum_acc_200", new BigDecimal(0));
					tempSumMap.put("sum_acc_before_200", new BigDecimal(0));
					tempSumMap.put("sum_acc_after_200", new BigDecimal(0));
					tempSumMap.put("sum_acc_name_300", acc_name);
					tempSumMap.put("sum_acc_300", cash);
				}
				tempSumMap.put("sum_cash", cash);
				if(tax != null){
					tempSumMap.put("sum_tax", tax);
				}else{
					tempSumMap.put("sum_tax", new BigDecimal(0));
				}
				sumMap.put(key, tempSumMap);
			}
		}
		List suminfoList = new ArrayList();
		// Each summary gets person_num, the size of its set of distinct persons; a null pk_person
		// counts as one entry in the set.
		Iterator iterator = sumMap.keySet().iterator();
		while(iterator.hasNext()){
			String key = (String) iterator.next();
			Map map = (Map) sumMap.get(key);
			map.put("person_num", ((HashSet)orgPersonMap.get(key)).size());
			suminfoList.add(map);
		}
		
		
		/**
		 * 人员明细sql
		 */
		StringBuffer psnSql = new StringBuffer();
		 psnSql.append("select t.pk_org,");
		psnSql.append("       acc.code acc_code,");
		psnSql.append("       acc.equity_subject,");
		psnSql.append("       acc.name acc_name,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append("       psn.name psn_name,");
		psnSql.append("       psn.plan_code ,");
		psnSql.append("       psn.out_code,");
		psnSql.append("      idt.identity_code id_type,");
		psnSql.append("       psn.identity_no,");
		psnSql.append("       info.yearmoth payment_date,");
		psnSql.append("       t.contr_type payment_type,");
		psnSql.append("  t.cash     ,t.cash_before,info.yearmoth,info.yearmoth_start ,bs.sum_serialno,info.serial_no,");
		if("".equals(field_name)){
			psnSql.append("       nvl(t.cash_tax,0) person_tax,");
		}else{
			psnSql.append("       nvl(t."+field_name+",0) person_tax,");
		}
		psnSql.append("    0  back_tax,");
		psnSql.append("  'boc/ContrlistDetail_NewBoc' other_template_flag ");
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
		psnSql.append("  left join eprk_business_sum bs on bs.pk_business_sum = info.pk_business_sum");
		psnSql.append("  where acc.equity_subject in (0,1) and");
		psnSql.append("        info.pk_business_sum = ? ");
		// Unlike the summary query there is no grouping: each row is one contribution record with
		// cash above zero. The ordering by organisation code, account code, person name and
		// identity sets the detail order and the numbering later.
		psnSql.append("        and info.pk_businesstype = ? and t.cash>0 ");
		psnSql.append("  order by org_code,acc_code,psn_name,identity_code,identity_no");
		List personList = this.getJdbcTemplate().queryForList(psnSql.toString(), new Object[] {pkBusinessSum,pk_businesstype});
		// The array order here becomes the order of listData returned to the caller.
		List lists[] = new List[2];
		lists[0] = suminfoList;
		lists[1] = personList;
		List resultLists[] = genPersonAccount(lists);
		// pk_businesstype cannot be CorpContr here, since that case returned above, so this loop
		// runs on every call that reaches it.
		if (!"CorpContr".equals(pk_businesstype)) {
			for (int i = 0; i < resultLists.length; i++) {
				List list = resultLists[i];
				// An empty result list is skipped and gets no file name.
				if (list.isEmpty()) {
					continue;
				}
				// Only the first row of each list gets file_name and the other name keys.
				Map map0 = (Map) list.get(0);
				String fileName = null;
				String template = map0.get("other_template_flag").toString();
				if (template.equals("boc/ContrlistSum_NewBoc")) {
					// Example: sum_serialno S1 and serial_no 3 give S1_A_3 for the summary file;
					// the detail branch below gives S1_B_3.
					fileName = map0.get("sum_serialno")+"_A_"+map0.get("serial_no");
					map0.put("file_name", fileName);
					//压缩包文件名：汇总流水号_起始期号_期号_较小账户类型_较大账户类型_序号
					String accType = map0.get("account_type").toString();
					// account_type must hold two codes separated by '|'. A plain string comparison
					// puts the smaller code first, so 300|200 gives 200, then 300.
					String[] strs = accType.split("\\|");
					String perCorp = "";
					String perSelf = "";
					if (strs[0].compareTo(strs[1]) < 0) {
						perCorp = strs[0];
						perSelf = strs[1];
					} else {
						perCorp = strs[1];
						perSelf = strs[0];
					}
					// Example: sum_serialno S1, yearmoth_start P1, yearmoth P2, account_type
					// 300|200 and serial_no 3 give S1_P1_P2_200_300_3.
					map0.put("zipfile_name",map0.get("sum_serialno")+"_"+map0.get("yearmoth_start")
							+"_"+map0.get("yearmoth")+"_"+perCorp+"_"+perSelf+"_"+map0.get("serial_no"));
				}
				if (template.equals("boc/ContrlistDetail_NewBoc")) {
					fileName = map0.get("sum_serialno")+"_B_"+map0.get("serial_no");
					map0.put("file_name", fileName);
					// The first detail row's periods are copied into basinfoMap, so the caller
					// sees them under paramMap.
					basinfoMap.put("year_start", map0.get("yearmoth_start"));
					basinfoMap.put("yearmoth", map0.get("yearmoth"));
				}
			}
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", resultLists);
		return returnMap;
	}
	/**
	 * Rebuilds each list in the array. Rows without psn_name are kept once per org_code and tagged
	 * flag. Named rows are merged by name, identity type and identity number. Summary rows select
	 * no psn_name, so they are only tagged and keyed by org code. Each array slot is replaced by a
	 * new list of the kept maps in first-seen order.
	 */
	private List[] genPersonAccount(List[] list) {
		for(int i=0;i<list.length;i++){
			List psnList = list[i];
			Map personMap = new LinkedHashMap();
			// count numbers distinct persons from 1 and restarts for each list; only a person's
			// first row gets a number.
			int count = 1;
			getOrgCodeSet(psnList);
			String key = null;
			for (Iterator iterator = psnList.iterator(); iterator.hasNext();) {
				Map person = (Map) iterator.next();
				//无人员的行按单位编码保留并打标记
				if(person.get("psn_name") == null){
					person.put("flag", "flag");
					String org_code = person.get("org_code").toString();
					// A later unnamed row with the same org_code replaces the stored map but, in a
					// LinkedHashMap, keeps the first one's position.
					personMap.put(org_code, person);
					continue;
				}
				// These reads use toString, so a named row needs non-null id_type, identity_no,
				// acc_code, acc_name and equity_subject.
				String name = person.get("psn_name").toString();
				person.get("acc_name").toString();
				String id_type = person.get("id_type").toString();
				String id_no = person.get("identity_no").toString();
				String acc_code = person.get("acc_code").toString();
				String equity_subject = person.get("equity_subject").toString();
				BigDecimal cash = (BigDecimal) person.get("cash");
				BigDecimal cash_before = person.get("cash_before") == null?BigDecimal.ZERO:(BigDecimal)person.get("cash_before");
				BigDecimal tax = (BigDecimal) person.get("person_tax");
				// The parts are joined without separators, so two rows merge whenever their name,
				// identity type and number join to the same text.
				key = name+id_type+id_no;
				if(personMap.containsKey(key)){
					Map infomap = (Map) personMap.get(key);
					if(equity_subject.equals(Equity_subject.EMPLOYEECORP.getShort().toString())){
						// Example: a person with an EMPLOYEECORP row of cash 100 and cash_before
						// 80 plus an EMPLOYEEIND row of cash 30 ends with cash_200 100,
						// after_cash_200 100, before_cash_200 80, cash_300 30 and total_cash 130.
						infomap.put("before_cash_200", ((BigDecimal) (infomap.get("before_cash_200") ==null?BigDecimal.ZERO:infomap.get("before_cash_200"))).add(cash_before));
						infomap.put("after_cash_200", ((BigDecimal) (infomap.get("after_cash_200") ==null?BigDecimal.ZERO:infomap.get("after_cash_200"))).add(cash));
						infomap.put("cash_200", ((BigDecimal) infomap.get("cash_200")).add(cash));
						infomap.put("code_200", acc_code);
					}else if(equity_subject.equals(Equity_subject.EMPLOYEEIND.getShort().toString())){
						BigDecimal personCash = (BigDecimal) infomap.get("cash_300");
						infomap.put("cash_300", personCash.add(cash));
						infomap.put("code_300", acc_code);
					}
					// total_cash adds every merged row whatever its subject, while other columns
					// of the first row, such as person_tax, keep their first values.
					BigDecimal c = ((BigDecimal) infomap.get("total_cash")).add(cash);
					infomap.put("total_cash", c);
					personMap.put(key, infomap);
				}else{
					// The first row seeds zero in each bucket it does not fill, so the additions
					// in the merge branch find a number.
					if(!equity_subject.equals(Equity_subject.EMPLOYEECORP.getShort().toString())){
						person.put("before_cash_200", new BigDecimal(0));
						person.put("after_cash_200", new BigDecimal(0));
						person.put("cash_200", new BigDecimal(0));
					}
					if(!equity_subject.equals(Equity_subject.EMPLOYEEIND.getShort().toString())){
						person.put("cash_300", new BigDecimal(0));
					}
					if(equity_subject.equals(Equity_subject.EMPLOYEECORP.getShort().toString())){
						person.put("before_cash_200", cash_before);
						person.put("after_cash_200", cash);
						person.put("cash_200", cash);
						person.put("code_200", acc_code);
					}else if(equity_subject.equals(Equity_subject.EMPLOYEEIND.getShort().toString())){
						person.put("cash_300", cash);
						person.put("code_300", acc_code);
					}
					person.put("total_cash", cash);
					person.put("count", new Integer(count));
					personMap.put(key, person);
					count++;
				}
			}
			List persons = new ArrayList();		
			persons.addAll(personMap.values());
			list[i] = persons;				
		}
		return list;
	}
	
	
	/**
	 * Collects the distinct acc_code values of the list's rows, counting null as a value.
	 */
	private Set getOrgCodeSet(List list){
		Set set = new HashSet();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Map map = (Map) iterator.next();
			String code = (String) map.get("acc_code");
			set.add(code);
		}
		return set;
	}
	/**
	 * Adds corporate contribution rows to a summary list, by type. For ContrList it keeps the rows
	 * and appends per-org corporate totals when any listed org has named corporate rows in the
	 * business summary. For CorpContr it replaces the list with corporate totals and drops orgs
	 * that also have contr_type 0 rows in eprk_contr_list. Other types get the list back
	 * unchanged.
	 */
	private List getContrListAndCorpcontro(List sumList,String pkBusinessSum,String pk_businesstype){
		if("ContrList".equals(pk_businesstype)){

		// pk_orgs holds one org per summary row and the business summary id last, matching one ?
		// per org in the IN list followed by the pk_business_sum ?.
		String pk_orgs[] = new String[sumList.size()+1];
		//将汇缴汇总人基本数据中的单位放入到数组中。
		int k = 0;
		for(Iterator iterator = sumList.iterator();iterator.hasNext();){
			Map m = (Map) iterator.next();
			pk_orgs[k] = (String) m.get("pk_org");
			k++;
		}
		//最后一个放业务申请
		pk_orgs[pk_orgs.length-1] = pkBusinessSum;
		StringBuffer orgsql = new StringBuffer();
		//如果同一个 汇缴人基本数据单位中存在多个不同身份的人，则只取一份单位数据。
		orgsql.append(" select distinct t.pk_org,so.org_name  from eprk_corp_contr t inner join eprk_info_manage im");
		orgsql.append(" on im.pk_info_manage = t.pk_info_manage inner join sm_org so  on so.pk_org = t.pk_org and t.pk_org in(");
			// The loop writes pk_orgs.length-1 placeholders, one per org, and closes the list on
			// the last one.
			for(int i=0;i<pk_orgs.length-1;i++){
				if(i==pk_orgs.length-2){
					orgsql.append("?)");
				}else{
					orgsql.append("?,");
				}
			}
		orgsql.append(" where  im.pk_business_sum = ? ");
		//去掉单位名为空的数据。
		List orgList = this.getJdbcTemplate().queryForList(orgsql.toString(), pk_orgs);
			// Rows with a null org_name are removed, so only named orgs count in the check below.
			for(Iterator iterator = orgList.iterator();iterator.hasNext();){
				Map map = (Map) iterator.next();
				String orgName  = (String) map.get("org_name");
				String pk_org  = (String) map.get("pk_org");
				if(orgName == null){
					iterator.remove();
				}
			}
		//如果存在基本数据单位不为空的对公。
		
		StringBuffer sumSql = new StringBuffer();
		// Corporate totals are queried only when some org remains; otherwise control falls to the
		// final return with the list unchanged.
		if(orgList.size() > 0){
		sumSql.append(" select t.pk_org,so.org_name,acc.code acc_code,acc.name acc_name,sum(t.corp_contr) cash,corp.account_corp_no corp_no, 0  ");
		sumSql.append(" from eprk_corp_contr t");
		sumSql.append(" left join eprk_info_manage im on im.pk_info_manage = t.pk_info_manage");
		sumSql.append(" left join eprk_accounttype acc on t.pk_accounttype = acc.pk_accounttype");
		sumSql.append("  left join sm_org so on so.pk_org = t.pk_org");
		sumSql.append(" left join eprk_corporation corp");
		sumSql.append("    on corp.pk_org = t.pk_org");
		sumSql.append(" where acc.code in ('101','102','103')");
		sumSql.append(" and t.pk_org in(");
		// This loop stops at index length-2, so it writes the same number of org placeholders as
		// the one above and the same pk_orgs array binds both queries.
		for(int i=0;i<pk_orgs.length;i++){
			if(i==pk_orgs.length-2){
				sumSql.append("?)");
				break;
			}else{
				sumSql.append("?,");
			}
		}
		sumSql.append(" and im.pk_business_sum = ? ");
		sumSql.append("  group by t.pk_org,so.org_name,acc.code,acc.name,corp.account_corp_no");
		//根据业务申请和对公单位查询
		List l = this.getJdbcTemplate().queryForList(
				sumSql.toString(), pk_orgs);
		// The corporate rows are appended to the caller's own list, so the input is changed as
		// well as returned.
		sumList.addAll(l);
			return sumList;
		}
		
	}else if("CorpContr".equals(pk_businesstype)){
		StringBuffer sumSql = new StringBuffer();
		// Here the list is replaced by a fresh query over the whole business summary for account
		// codes 101, 102 and 103, with period columns included.
		sumSql.append(" select t.pk_org,so.org_name,acc.code acc_code,acc.name acc_name,sum(t.corp_contr) cash,corp.account_corp_no corp_no, 0,im.yearmoth,im.yearmoth_start,000000 contr_type");
		sumSql.append(" from eprk_corp_contr t");
		sumSql.append(" left join eprk_info_manage im on im.pk_info_manage = t.pk_info_manage");
		sumSql.append(" left join eprk_accounttype acc on t.pk_accounttype = acc.pk_accounttype");
		sumSql.append("  left join sm_org so on so.pk_org = t.pk_org");
		sumSql.append(" left join eprk_corporation corp");
		sumSql.append("    on corp.pk_org = t.pk_org");
		sumSql.append(" where acc.code in ('101','102','103')");
		sumSql.append(" and im.pk_business_sum = ? ");
		sumSql.append("  group by t.pk_org,so.org_name,acc.code,acc.name,corp.account_corp_no,im.yearmoth,im.yearmoth_start ");
		//根据业务申请查询
		sumList = this.getJdbcTemplate().queryForList(
				sumSql.toString(), new Object[]{pkBusinessSum});
		// This array runs the other way: the business summary id first, then one org per row,
		// matching the join's ? before the IN list.
		String pk_orgs[] = new String[sumList.size()+1];
		int k = 0;
		
		//第一位放单据
		pk_orgs[k] = pkBusinessSum;
		//单位放入数组
		for(Iterator iterator = sumList.iterator();iterator.hasNext();){
			k = k+1;
			Map m = (Map) iterator.next();
			// Each row's contr_type is set to the string 000000; the SQL literal yields a numeric
			// zero.
			m.put("contr_type", "000000");
			pk_orgs[k] = (String) m.get("pk_org");
		}
		//查询所有汇补缴人员是否存在跟对公单位重复
		StringBuffer orgsql = new StringBuffer();
		// Finds orgs among these that also have contribution-list rows with contr_type 0 in the
		// same business summary.
		orgsql.append("select distinct ecl.pk_org,  so.org_name from eprk_contr_list ecl inner join eprk_info_manage im");
		orgsql.append(" on im.pk_info_manage = ecl.pk_info_manage and im.pk_business_sum =?  inner join sm_org so");
		orgsql.append("  on so.pk_org = ecl.pk_org and ecl.pk_org  in (");
		//从数组的第二位开始是单位
		for(int i=1;i<pk_orgs.length;i++){
			if(i==pk_orgs.length-1){
				orgsql.append("?)");
				break;
			}else{
				orgsql.append("?,");
			}
		}
		orgsql.append("and ecl.contr_type=0");
		List orgList = this.getJdbcTemplate().queryForList(orgsql.toString(), pk_orgs);
		//sumList和orgList中相同pk_org的去掉。
		for(Iterator iterator = orgList.iterator();iterator.hasNext();){
			// Every corporate row whose pk_org matches a found org is removed; null pk_org results
			// are ignored.
			Map m = (Map) iterator.next();
			String pk_org = (String) m.get("pk_org");
			if(pk_org != null){
				for(Iterator iterator2 = sumList.iterator();iterator2.hasNext();){
					Map map = (Map)iterator2.next();
					String pk_org1 = (String) map.get("pk_org");
					if(pk_org.equals(pk_org1)){
						iterator2.remove();
					}
				}
			}
		}
		return sumList;
 	}
		// Reached for types other than ContrList and CorpContr, and for ContrList when no named
		// corporate org was found.
		return sumList;
}

	//对公公共账户处理规则。
	
	public Map createContrCorpApplyData(String pkBusinessSum, Map basinfoMap,String pk_businesstype) {
		// Builds one row per org, account, corporate number and period from eprk_corp_contr for
		// account codes 100, 101 and 102, filtered by both business summary and type.
		StringBuffer contrSql = new StringBuffer();
		contrSql.append("select t.pk_org,so.org_name,");
		contrSql.append("       acc.code acc_code,");
		contrSql.append("       acc.name acc_name,");
		contrSql.append("       sum(t.corp_contr) cash,corp.account_corp_no corp_no,info.yearmoth,info.yearmoth_start");
		contrSql.append("  from eprk_corp_contr t");
		contrSql.append("  left join eprk_info_manage info  on info.pk_info_manage = t.pk_info_manage");
		contrSql.append("  left join eprk_accounttype acc  on t.pk_accounttype = acc.pk_accounttype");
		contrSql.append("  left join eprk_corporation corp  on corp.pk_org = t.pk_org");
		contrSql.append("  left join sm_org so on so.pk_org = t.pk_org");
		contrSql.append("  where acc.code in ('100','101','102') and");
		//将对公申请的业务申请类型作为参数传入
		contrSql.append("        info.pk_business_sum = ? and info.pk_businesstype = ?");
		contrSql.append("  group by t.pk_org,so.org_name,acc.code,acc.name,corp.account_corp_no,info.yearmoth,info.yearmoth_start ");
		List contrList = this.getJdbcTemplate().queryForList(contrSql.toString(), new Object[] {pkBusinessSum,pk_businesstype});
		//补齐汇总字段，金额全部记入合计
		for(Iterator iterator = contrList.iterator();iterator.hasNext();){
			Map contrMap = (Map) iterator.next();
			BigDecimal cash = (BigDecimal)contrMap.get("cash");
			// Each row gets the summary keys with every bucket and the tax at zero and the whole
			// amount in total_cash and sum_cash; psn_name is the fixed text 公共账户.
			contrMap.put("sum_acc_200", new BigDecimal("0"));
			contrMap.put("sum_acc_before_200", new BigDecimal("0"));
			contrMap.put("sum_acc_after_200", new BigDecimal("0"));
			contrMap.put("sum_acc_300", new BigDecimal("0"));
			contrMap.put("sum_tax", new BigDecimal("0"));
			contrMap.put("psn_name", "公共账户");
			contrMap.put("total_cash", cash);
			// basinfoMap's periods are overwritten row by row, so the last row's values are
			// returned; with no rows they stay as the caller set them.
			basinfoMap.put("yearmoth", contrMap.get("yearmoth"));
			basinfoMap.put("year_start",contrMap.get("yearmoth_start"));
			contrMap.put("sum_cash", cash);
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		// listData here is a plain List of rows, not the two-list array of the general path, so
		// callers have to handle both shapes.
		returnMap.put("listData", contrList);
		return returnMap;
	}
}
