/*
 * Builds the data set for a contribution-summary application form from one summary key. A single
 * SQL statement returns one row per organization that has records under that key. Each row holds a
 * head count, cash split by account type code prefix, company contributions, tax and totals. A
 * loop then runs two more queries per organization to get its earliest start period and latest
 * period, writes them into that row, and adds the row's amounts to grand totals. The totals,
 * rounded to two decimals, are written into the caller's basinfoMap. The rows come back
 * partitioned by the constant ss column, with a file name set on the first row.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * Keeps no fields, so each call works only from its two arguments and the database.
 */
public class ContrSumGenIcbc extends BaseBusinessBO implements GenDataInterface {

	/**
	 * 汇缴申请-工行
	 */
	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		/*部门人数、单位账户上缴、个人账户上缴、公司缴费合计、税额、合计*/
		String psnSql = "select row_number() over (order by so.org_code) \"ROWNUM\",so.org_code,so.org_name,so.pk_org ,'ee' ss, "
				+  "       (select count(distinct pk_person) "+  "          from eprk_contr_list ecl "+  "         inner join eprk_info_manage info "
				+  "            on info.pk_info_manage = ecl.pk_info_manage "  +  "         where info.pk_business_sum = ?" +  "           and ecl.pk_org = so.pk_org  ) personCount,"
				+  "       (select nvl(sum(ecl.cash),0)"+  "          from eprk_contr_list ecl" +  "         inner join eprk_info_manage info" +  "            on info.pk_info_manage = ecl.pk_info_manage" +  "         inner join eprk_accounttype ea"
				+  "            on ea.pk_accounttype = ecl.pk_accounttype" +  "         where info.pk_business_sum = ?" +  "           and ea.code like '2%' and ecl.pk_org = so.pk_org) corpSum,"
				+  "       (select nvl(sum(ecl.cash),0)"+  "          from eprk_contr_list ecl" +  "         inner join eprk_info_manage info" +  "            on info.pk_info_manage = ecl.pk_info_manage" +  "         inner join eprk_accounttype ea"
				+  "            on ea.pk_accounttype = ecl.pk_accounttype" +  "         where info.pk_business_sum = ?" +  "           and ea.code like '3%' and ecl.pk_org = so.pk_org) personSum," 
			
				+  "    			(select nvl(sum(ecl.cash),0)"+  "    	          from eprk_contr_list ecl" +  "    	         inner join eprk_info_manage info" +  "    	            on info.pk_info_manage = ecl.pk_info_manage" 
				+  "    	         where info.pk_business_sum = ?" +  "    	           and ecl.pk_org = so.pk_org) allSum, "+
				
				"	(select nvl(sum(ecc.corp_contr),0) from eprk_corp_contr ecc "  
				      +  "           inner join eprk_info_manage info on info.pk_info_manage = ecc.pk_info_manage" +  "           where so.pk_org = ecc.pk_org"+ 
				      "           and info.pk_business_sum = ?" + " ) corpContrSum, "+
				
				
				"       (select nvl(sum(ecl.cash_tax),0)" + "          from eprk_contr_list ecl" +  "         inner join eprk_info_manage info" 
				      +  "            on info.pk_info_manage = ecl.pk_info_manage" + "         inner join eprk_accounttype ea"
				      +  "            on ea.pk_accounttype = ecl.pk_accounttype" + "         where info.pk_business_sum = ?"
				      +  "           and (ea.code like '3%' or ea.code like '2%') and ecl.pk_org = so.pk_org) cash_tax,"+
				
				"	((select nvl(sum(ecc.corp_contr),0)" +  "    	           from eprk_corp_contr ecc" +  "    	          inner join eprk_info_manage info"
				      +  "    	             on info.pk_info_manage = ecc.pk_info_manage" +  "    	          where so.pk_org = ecc.pk_org" +  "    	            and info.pk_business_sum = ?) +" 
				      +  "    	       (select nvl(sum(ecl.cash),0)" +  "    	           from eprk_contr_list ecl" +  "    	          inner join eprk_info_manage info"
				      +  "    	             on info.pk_info_manage = ecl.pk_info_manage" + "    	          where info.pk_business_sum = ?" + "    	            and ecl.pk_org = so.pk_org)) allSum "  +
        "  from sm_org so "+
        " where exists (select ecl.pk_org "+
        "          from eprk_contr_list ecl"+
        "         inner join eprk_info_manage info"+
        "            on info.pk_info_manage = ecl.pk_info_manage"+
        "         where info.pk_business_sum = ?" + 
        "           and ecl.pk_org = so.pk_org" +
        "	union " +  "           select ecc.pk_org"+
        "          from eprk_corp_contr ecc"+
        "         inner join eprk_info_manage info"+
        "            on info.pk_info_manage = ecc.pk_info_manage"+
        "         where info.pk_business_sum = ?" +
        "          and ecc.pk_org = so.pk_org)"+
        " order by so.org_code";
		// SQL 中的每个占位符都绑定汇总主键
		Object[] sqlParams = new Object[10];
		// The statement has ten ? markers. There is one each in personCount, corpSum, personSum,
		// the first allSum, corpContrSum and cash_tax, then two in the combined total and two in
		// the exists filter. All ten get the same key, so adding or removing a subquery means
		// resizing this array to match.
		Arrays.fill(sqlParams, pkBusinessSum);
		// The exists filter keeps only organizations with at least one row under this summary in
		// either eprk_contr_list or eprk_corp_contr. An organization with only company
		// contributions still appears, with a zero count and zero cash. A summary with no data
		// returns no rows, so the totals below stay zero. Rows come sorted by org_code.
		List personList = getJdbcTemplate().queryForList(psnSql.toString(), sqlParams);
		// Every row carries the constant 'ee' in column ss, which is the key passed to
		// partitionList here.
		List[] lists = GenApplyDataBO.partitionList(personList, "ss");
		/*
		 * 各项合计
		 */
		
		BigDecimal personCount = BigDecimal.ZERO;		
		// corpSum collects cash whose account type code starts with '2', and personSum collects
		// cash whose code starts with '3'. With amounts under codes 201 = 100, 305 = 50 and 401 =
		// 10, corpSum is 100, personSum is 50, and the 401 amount counts in neither.
		BigDecimal corpSum = BigDecimal.ZERO;
		BigDecimal personSum = BigDecimal.ZERO;
		BigDecimal corpContrSum = BigDecimal.ZERO;
		BigDecimal allSum = BigDecimal.ZERO;
		// all_cash_tax sums cash_tax only over account codes starting with '2' or '3'.
		BigDecimal all_cash_tax = BigDecimal.ZERO;
		
		// Each union branch is an aggregate without GROUP BY, so it always yields one row, which
		// is null when the organization has no records in that table. The outer min skips that
		// null, so an organization found only in eprk_corp_contr still gets its start period from
		// that table. Parameters bind in the order summary key, org, summary key, org.
		String   min_yearmonth="select min(a) min from ("   
		                                   +  "select min(info.yearmoth_start) a" 
		                                   +  "          from eprk_contr_list ecl" 
		                                   +  "         inner join eprk_info_manage info"
		                                   +  "            on info.pk_info_manage = ecl.pk_info_manage" 
		                                   +  "         where info.pk_business_sum = ?" 
		                                   +  "           and ecl.pk_org = ? union  "
		                                   +  "           select min(info.yearmoth_start) a" 
		                                   +  "          from eprk_corp_contr ecc"
		                                   +  "         inner join eprk_info_manage info"
		                                   +  "            on info.pk_info_manage = ecc.pk_info_manage" 
		                                   +  "         where info.pk_business_sum = ?"
		                                   +  "          and ecc.pk_org = ?)";
		// Same shape as the minimum query but takes the latest yearmoth across both tables, with
		// the same four parameters in the same order.
		String   max_yearmonth="select max(a) max from ("   
                                   +  "select max(info.yearmoth) a" 
                                   +  "          from eprk_contr_list ecl" 
                                   +  "         inner join eprk_info_manage info"
                                   +  "            on info.pk_info_manage = ecl.pk_info_manage" 
                                   +  "         where info.pk_business_sum = ?" 
                                   +  "           and ecl.pk_org = ? union  "
                                   +  "           select max(info.yearmoth) a" 
                                   +  "          from eprk_corp_contr ecc"
                                   +  "         inner join eprk_info_manage info"
                                   +  "            on info.pk_info_manage = ecc.pk_info_manage" 
                                   +  "         where info.pk_business_sum = ?"
                                   +  "          and ecc.pk_org =?)";
		
		for(int i=0;i<personList.size();i++){
			Map map = (Map) personList.get(i);
			// Runs once per organization row, so the database is hit 1 + 2n times in total. With 5
			// organizations that is 11 queries.
			List minList =getJdbcTemplate().queryForList(min_yearmonth,new Object[]{pkBusinessSum,map.get("pk_org"),pkBusinessSum,map.get("pk_org")});
			if(minList.size()>=1){
				// The period is stored on the row map itself, so it reaches the caller inside the
				// partitioned lists rather than in paramMap.
				map.put("yearmoth_start_min", ((Map) minList.get(0)).get("min"));
			}
			List maxList =getJdbcTemplate().queryForList(max_yearmonth,new Object[]{pkBusinessSum,map.get("pk_org"),pkBusinessSum,map.get("pk_org")});
			if(maxList.size()>=1){
				map.put("yearmoth_max",  ((Map) maxList.get(0)).get("max"));
			}
			
			// The casts expect the numeric columns as BigDecimal, which is how Oracle NUMBER
			// values arrive. nvl and count keep them from being null for every returned
			// organization.
			personCount = personCount.add((BigDecimal)map.get("PERSONCOUNT"));
			corpSum = corpSum.add((BigDecimal)map.get("CORPSUM"));
			personSum = personSum.add((BigDecimal)map.get("PERSONSUM"));
			corpContrSum = corpContrSum.add((BigDecimal)map.get("CORPCONTRSUM"));
			allSum = allSum.add((BigDecimal)map.get("ALLSUM"));
			all_cash_tax = all_cash_tax.add((BigDecimal)map.get("CASH_TAX"));
		}
		Map returnMap = new HashMap();
		
		// person_count is stored unrounded. The money totals are rounded half up to two places
		// only after all rows are summed, so per-row values keep full precision. For example, a
		// total of 1234.565 becomes 1234.57 and 1234.564 becomes 1234.56. These keys are all lower
		// case.
		basinfoMap.put("person_count", personCount);
		basinfoMap.put("corp_sum", corpSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		basinfoMap.put("person_sum", personSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		basinfoMap.put("corpcontr_sum", corpContrSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		basinfoMap.put("all_sum", allSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		basinfoMap.put("all_cash_tax", all_cash_tax.setScale(2,BigDecimal.ROUND_HALF_UP));
		// basinfoMap is the caller's own map object, so the new entries are visible through the
		// caller's reference as well as under paramMap.
		returnMap.put("paramMap", basinfoMap);
		
		if (lists != null && lists.length > 0 && lists[0] != null && !lists[0].isEmpty()) {
			Map ss = (Map) lists[0].get(0);
			// The file name is taken from org_name in basinfoMap plus a fixed suffix, and it is set
			// only on the first row of the first partition.
			ss.put("file_name", basinfoMap.get("org_name")+"_企业年金缴费申请汇总表");
		}
		returnMap.put("listData", lists);
		
		// returnMap holds exactly two entries: paramMap with the totals and listData with the
		// partitioned rows.
		return returnMap;
	}
}
