/*
 * Fills the placeholders of a query's SQL template with filter clauses built from the condition
 * map, and turns each empty filter into an always-true "1 = 1" so the WHERE clause stays valid.
 * Condition values are spliced in verbatim, so they arrive already quoted as SQL literals, as the
 * comparison of isContainSub with "'Y'" shows. The organization filter falls back to the session
 * organization's subtree.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jfree.data.time.Month;

public class BalanceRepair extends BaseBusinessBO implements ParamRepair{

	@Override
	public String repair(String sql,Map condition) {
		String de_pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();//查询默认的组织范围
		String pk_org = (String)condition.get("pk_org");//主体组织
		String plan_code =(String)condition.get("plan_code");//方案编码
		String identity_type =(String)condition.get("pk_identity_type");//证件类型要判断是不是为空，为空就显示1=1
		String identity_no =(String)condition.get("identity_no");//证件号码
		String  person_status = (String)condition.get("person_status");//人员状态
		String name = (String)condition.get("name");//姓名
		String isContainSub = (String)condition.get("isContainSub");//是否包含子组织
		String account_status  = (String)condition.get("account_status");
		
		
				
		// This placeholder is matched together with its leading space, so the template must
		// contain " #account_status#" exactly; the other placeholders are matched bare.
		if (account_status.equals("")) {
			sql = sql.replace(" #account_status#"," 1=1 ");
		} else {
			sql = sql.replace(" #account_status#"," account_status = "+account_status);
		}
				
		if (identity_type.equals("")) {
			sql = sql.replace("#identity_type#"," 1 = 1");
		}else{
			sql = sql.replace("#identity_type#", " it.pk_identity_type = "+identity_type);
		}

		if (identity_no.equals("")) {
			sql = sql.replace("#identity_no#", " 1 = 1");
		}else{
			// Takes the second-to-last character because the value ends in a closing quote: for
			// "'12345X'" this yields "X", so the clause matches both "'12345x'" and "'12345X'".
			String in = identity_no.substring(identity_no.length()-2,identity_no.length()-1);
			if (in.equalsIgnoreCase("x")) {
				sql = sql.replace("#identity_no#", " (p.identity_no = "+identity_no.toLowerCase()+"or"+" p.identity_no = "+identity_no.toUpperCase()+")");
			} else {
				sql = sql.replace("#identity_no#", " p.identity_no = "+identity_no);
			}
		}

		if (plan_code.equals("")) {
			sql = sql.replace("#plan_code#", " 1 = 1");
		}else{
			sql = sql.replace("#plan_code#", " p.plan_code = "+plan_code);
		}

		if (person_status.equals("")) {
			sql = sql.replace("#person_status#"," 1 = 1");
		}else{
			sql = sql.replace("#person_status#", " p.person_status = "+person_status);
		}

		// With sub-organizations, an Oracle CONNECT BY walks sm_org from the chosen organization
		// down through parent_pk to each descendant. Without a chosen organization, both branches
		// use the session organization's subtree, which is quoted here because de_pk_org is a raw
		// key.
		if ("'Y'".equals(isContainSub)) {
			if(!"".equals(pk_org)&&pk_org!=null){
				sql = sql.replace("#pk_org#", " p.pk_org in (select pk_org from sm_org so  start with so.pk_org = "+ pk_org +" connect by prior so.pk_org = so.parent_pk)");
			}else{
				sql = sql.replace("#pk_org#", " p.pk_org in (select pk_org from sm_org so  start with so.pk_org = '"+de_pk_org+"' connect by prior so.pk_org = so.parent_pk)");
			}
			
		} else {
			if(!"".equals(pk_org)&&pk_org!=null){
				sql = sql.replace("#pk_org#", " p.pk_org = "+ pk_org);
			}else{
				sql = sql.replace("#pk_org#", " p.pk_org in (select pk_org from sm_org so  start with so.pk_org = '"+de_pk_org+"' connect by prior so.pk_org = so.parent_pk)");
			}
		}

		if (name.equals("")) {
			sql = sql.replace("#name#", " 1 = 1");
		} else {
			sql = sql.replace("#name#", " p.name like "+name);
		}
		return sql;
	}
	 /**
	  * Lists each month from the begin date to the end date inclusive as "yyyy-MM"; quotes are
	  * stripped, the year is read from characters 0-3 and the month from 5-6. For "1999-09-09" to
	  * "2003-03-01" this gives 43 entries, "1999-09" through "2003-03"; an end month before the
	  * begin month gives an empty array.
	  */
	 @SuppressWarnings({ "deprecation", "static-access" })
	private String[] cacuMonthes(String contr_begin_date, String contr_end_date) {
	        int byear = Integer.valueOf(contr_begin_date.replaceAll("'", "").substring(0,
	                4));
	        int bmonth = Integer.valueOf(contr_begin_date.replaceAll("'", "").substring(
	                5, 7));

	        int eyear = Integer.valueOf(contr_end_date.replaceAll("'", "").substring(0,
	                4));
	        int emonth = Integer.valueOf(contr_end_date.replaceAll("'", "").substring(5,
	                7));

	        Month beginmonth = new Month(bmonth, byear);
	        Month endmonth = new Month(emonth, eyear);

	        List monthList = new ArrayList();
	        DecimalFormat monthformat = new DecimalFormat("00");
	        for (Month month = beginmonth; month.compareTo(endmonth) <= 0; month = (Month) month
	                .next()) {
	            monthList.add(month.getYearValue() + "-"
	                    + monthformat.format(month.getMonth()));
	        }
	        return (String[]) monthList.toArray(new String[0]);
	    }
	 
	 public static void main(String[] args) {
		 String[] months=new BalanceRepair().cacuMonthes("1999-09-09", "2003-03-01");
		 System.out.printf(" qqq%sff ", Arrays.toString(months));
		 System.out.println();
		 // getEnd is the last instant of February 1999, so this prints "1999-02-28".
		 System.out.println(new SimpleDateFormat("yyyy-MM-dd").format(new Month(2,1999).getEnd())); 
	}
	 
	 /**
	  * Builds the definition path from the query id, for example "query/querydef/abc.xml" for
	  * "abc", and leaves the parsing to QueryUtils.
	  */
	 public QueryDefVO getQueryDefVO(String queryId){
	        return QueryUtils.xml2QueryDef("query/querydef/" + queryId + ".xml");
	       }
}
