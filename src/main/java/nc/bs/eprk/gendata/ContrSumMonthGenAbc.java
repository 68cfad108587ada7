/*
 * Builds the data for a monthly contribution application form from one summary key. One SQL
 * statement returns a row per organization with records under that key. Each row carries the
 * summary's latest period, a head count, cash split by account type code prefix, company
 * contributions and totals. A single loop adds up five grand totals, which are rounded and written
 * into the caller's basinfoMap under mixed-case keys. The rows return partitioned by the constant
 * ss column, with a file name on the first row.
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
 * Keeps no fields; each call depends only on its arguments and the database.
 */
public class ContrSumMonthGenAbc extends BaseBusinessBO implements GenDataInterface {

	/**
	 * 月缴费申请-农行
	 */
	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		pkBusinessSum.split(",");
		/*部门人数、单位账户上缴、个人账户上缴、公司缴费合计、合计*/
		String psnSql = "select rownum,so.org_name,so.pk_org ,'ee' ss,	(select max(info.yearmoth) from eprk_info_manage info     		       where info.pk_business_sum = ?"
				+") period, " +  "       (select count(distinct pk_person) "+  "          from eprk_contr_list ecl "+  "         inner join eprk_info_manage info "
				+  "            on info.pk_info_manage = ecl.pk_info_manage "  +  "         where info.pk_business_sum = ?" 
				+  "           and ecl.pk_org = so.pk_org) personCount,"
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
		// Ten ? markers need binding. They are period, personCount, corpSum, personSum, the first
		// allSum, corpContrSum, two in the combined total and two in the exists filter. All ten
		// take the same key, so the array size must track the marker count.
		Arrays.fill(sqlParams, pkBusinessSum);
		// The period subquery is not tied to so.pk_org, so every row gets the same latest yearmoth
		// of the whole summary. Organizations with no rows in either record table are left out.
		// With no ORDER BY, rows come in whatever order the database returns.
		List personList = getJdbcTemplate().queryForList(psnSql.toString(), sqlParams);
		// Every row has the constant 'ee' in ss, the column passed to partitionList.
		List[] lists = GenApplyDataBO.partitionList(personList, "ss");
		/*
		 * 各项合计
		 */
		
		BigDecimal personCount = BigDecimal.ZERO;		
		// corpSum sums cash under account codes starting with '2' and personSum sums cash under
		// codes starting with '3'. Cash of 80 under code 210 and 20 under code 310 gives 80 and 20
		// respectively.
		BigDecimal corpSum = BigDecimal.ZERO;
		BigDecimal personSum = BigDecimal.ZERO;
		BigDecimal corpContrSum = BigDecimal.ZERO;
		BigDecimal allSum = BigDecimal.ZERO;
		
		for(int i=0;i<personList.size();i++){
			Map map = (Map) personList.get(i);
			// The casts rely on NUMBER columns arriving as BigDecimal. nvl and count keep every
			// value non-null.
			personCount = personCount.add((BigDecimal)map.get("PERSONCOUNT"));
			corpSum = corpSum.add((BigDecimal)map.get("CORPSUM"));
			personSum = personSum.add((BigDecimal)map.get("PERSONSUM"));
			corpContrSum = corpContrSum.add((BigDecimal)map.get("CORPCONTRSUM"));
			allSum = allSum.add((BigDecimal)map.get("ALLSUM"));
			
			System.out.println("sss");
		}
		Map returnMap = new HashMap();
		
		// These keys use mixed case (person_Count, corp_Sum and so on), so readers of paramMap
		// must use exactly these spellings. Money totals are rounded half up to two places after
		// summing; for example, 10.005 becomes 10.01.
		basinfoMap.put("person_Count", personCount);
		basinfoMap.put("corp_Sum", corpSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		basinfoMap.put("person_Sum", personSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		basinfoMap.put("corpContr_Sum", corpContrSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		basinfoMap.put("all_Sum", allSum.setScale(2,BigDecimal.ROUND_HALF_UP));
		// The caller's basinfoMap is modified in place and also returned under paramMap.
		returnMap.put("paramMap", basinfoMap);
		
		if (lists.length > 0 && !lists[0].isEmpty()) {
			Map ss = (Map) lists[0].get(0);
			// Only the first row of the first partition gets file_name, built from org_name in
			// basinfoMap plus a fixed suffix.
			ss.put("file_name", basinfoMap.get("org_name")+"_企业年金缴费申请汇总表");
		}
		returnMap.put("listData", lists);
		// Returns two entries: paramMap and listData.
		return returnMap;
	}
}
