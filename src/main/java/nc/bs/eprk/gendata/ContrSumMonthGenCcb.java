/*
 * Builds the data for a monthly contribution application form from one summary key. Rows come from
 * one SQL statement, one per organization with contribution-list or company-contribution records.
 * Each row holds the summary-wide latest period, a head count, cash by account code prefix,
 * company contributions and totals. A loop sums five grand totals into local BigDecimals. These
 * are then rounded, stored in the caller's basinfoMap with mixed-case keys, and returned with the
 * rows partitioned on the constant ss column, the first row carrying a file name.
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
 * Has no fields, so every call works only from its arguments and the database.
 */
public class ContrSumMonthGenCcb extends BaseBusinessBO implements GenDataInterface {

	/**
	 * 月缴费申请-建行
	 */
	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		pkBusinessSum.split(",");
		/*部门人数、单位账户上缴、个人账户上缴、公司缴费合计、合计*/
		String psnSql = "select rownum,so.org_name,so.pk_org ,'ee' ss,	(select max(info.yearmoth) from eprk_info_manage info     		       where info.pk_business_sum = ?"
				+") period, " +  "       (select count(distinct pk_person) "+  "          from eprk_contr_list ecl "+  "         inner join eprk_info_manage info "
				+  "            on info.pk_info_manage = ecl.pk_info_manage "  +  "         where info.pk_business_sum = ?" +  "           and ecl.pk_org = so.pk_org) personCount,"
				+  "       (select nvl(sum(ecl.cash),0)"+  "          from eprk_contr_list ecl" +  "         inner join eprk_info_manage info" +  "            on info.pk_info_manage = ecl.pk_info_manage" +  "         inner join eprk_accounttype ea"
				+  "            on ea.pk_accounttype = ecl.pk_accounttype" +  "         where info.pk_business_sum = ?" +  "           and ea.code like '2%' and ecl.pk_org = so.pk_org) corpSum,"
				+  "       (select nvl(sum(ecl.cash),0)"+  "          from eprk_contr_list ecl" +  "         inner join eprk_info_manage info" +  "            on info.pk_info_manage = ecl.pk_info_manage" +  "         inner join eprk_accounttype ea"
				+  "            on ea.pk_accounttype = ecl.pk_accounttype" +  "         where info.pk_business_sum = ?" +  "           and ea.code like '3%' and ecl.pk_org = so.pk_org) personSum," 
			
				+  "    			(select nvl(sum(ecl.cash),0)"+  "    	          from eprk_contr_list ecl" +  "    	         inner join eprk_info_manage info" +  "    	            on info.pk_info_manage = ecl.pk_info_manage" 
				+  "    	         where info.pk_business_sum = ?" +  "    	           and ecl.pk_org = so.pk_org) allSum, "+
				
				"	(select nvl(sum(ecc.corp_contr),0) from eprk_corp_contr ecc "  
				      +  "           inner join eprk_info_manage info on info.pk_info_manage = ecc.pk_info_manage" +  "           where so.pk_org = ecc.pk_org"+ 
				      "           and info.pk_business_sum = ?" + " ) corpContrSum, "+
				
			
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
        "          and ecc.pk_org = so.pk_org)";
		// SQL 中的每个占位符都绑定汇总主键
		Object[] sqlParams = new Object[10];
		// The SQL has ten ? markers in total. Eight come from the period, personCount, corpSum,
		// personSum, first allSum, corpContrSum and combined-total subqueries, and two from the
		// exists filter. Each is bound to the same key, and changing the subqueries requires
		// changing the array length.
		Arrays.fill(sqlParams, pkBusinessSum);
		// Every row gets the same period value, because that subquery takes the maximum yearmoth
		// over the whole summary, not per organization. The exists filter keeps only organizations
		// present in eprk_contr_list or eprk_corp_contr for this key. There is no ORDER BY.
		List personList = getJdbcTemplate().queryForList(psnSql.toString(), sqlParams);
		// The constant 'ee' in column ss is the same on every row and is the partition key here.
		List[] lists = GenApplyDataBO.partitionList(personList, "ss");
		/*
		 * 各项合计
		 */
		
		BigDecimal personCount = BigDecimal.ZERO;		
		// Cash under account codes beginning with '2' goes to corpSum and cash under codes
		// beginning with '3' goes to personSum. For example, 40 under code 220 and 15 under code
		// 320 give 40 and 15.
		BigDecimal corpSum = BigDecimal.ZERO;
		BigDecimal personSum = BigDecimal.ZERO;
		BigDecimal corpContrSum = BigDecimal.ZERO;
		BigDecimal allSum = BigDecimal.ZERO;
		
		for(int i=0;i<personList.size();i++){
			Map map = (Map) personList.get(i);
			// Each cast expects a BigDecimal, as Oracle NUMBER values are returned. nvl and count
			// keep the values from being null.
			personCount = personCount.add((BigDecimal)map.get("PERSONCOUNT"));
			corpSum = corpSum.add((BigDecimal)map.get("CORPSUM"));
			personSum = personSum.add((BigDecimal)map.get("PERSONSUM"));
			corpContrSum = corpContrSum.add((BigDecimal)map.get("CORPCONTRSUM"));
			allSum = allSum.add((BigDecimal)map.get("ALLSUM"));
			
			System.out.println("sss");
		}
		Map returnMap = new HashMap();
		
		// The head count is stored as summed. Money totals are rounded half up to two decimals
		// only after all rows are added; for example, 7.125 becomes 7.13. Readers must use these
		// exact mixed-case keys.
		basinfoMap.put("person_Count", personCount);
		basinfoMap.put("corp_Sum", corpSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		basinfoMap.put("person_Sum", personSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		basinfoMap.put("corpContr_Sum", corpContrSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		basinfoMap.put("all_Sum", allSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		// basinfoMap is the caller's own object, so these entries are changed in place as well as
		// returned under paramMap.
		returnMap.put("paramMap", basinfoMap);
		
		if (lists.length > 0 && !lists[0].isEmpty()) {
			Map ss = (Map) lists[0].get(0);
			// The file name combines org_name from basinfoMap with a fixed suffix and goes only on the
			// first row of the first partition.
			ss.put("file_name", basinfoMap.get("org_name")+"_企业年金缴费申请汇总表");
		}
		returnMap.put("listData", lists);
		// The result map has two entries: paramMap with the totals and listData with the
		// partitioned rows.
		return returnMap;
	}
}
