/*
 * Fills the placeholders of a query template on personnel moves: person fields, effective dates,
 * year-month range, info status, transfer-out and transfer-in organizations, and operation dates.
 * Each optional condition becomes a comparison against its column, or the neutral 1 = 1 when it is
 * null or empty. The two organization placeholders also consult a 'Y' flag to include the subtree,
 * and fall back to the session organization's subtree when no organization is given. cacuMonthes
 * expands a date range into yyyy-MM strings with JFreeChart's Month and is exercised by main,
 * while getQueryDefVO loads a query definition by id.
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

/**
 * 人储：外包人员管理查询条件通用过滤类
 * @ClassName: InnerMoveQueryRepair
 */
public class InnerMoveQueryRepair extends BaseBusinessBO implements ParamRepair {
	
	/**
	 * 拼接 WHERE 附加条件语句
	 * 
	 * @param sql
	 * @param condition
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public String repair(String sql, Map condition) {
		// Used only as the fallback root for the out and in organization clauses.
		String de_pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
		
		String pk_org_out = (String)condition.get("pk_org_out");
		String pk_org_in = (String)condition.get("pk_org_in");
		String begin_date = (String)condition.get("begin_date");
		String end_date = (String)condition.get("end_date");
		String isContainSub_out = (String)condition.get("isContainSub_out");
		String isContainSub_in = (String)condition.get("isContainSub_in");
		String name = (String)condition.get("name");
		String pk_identity_type = (String)condition.get("pk_identity_type");
		String identity_no = (String)condition.get("identity_no");
		//信息变动--时间条件
		String begin_effect_date = (String)condition.get("begin_effect_date");
		String end_effect_date = (String)condition.get("end_effect_date");
		String yearmonth_start = (String)condition.get("yearmonth_start");
		String yearmonth = (String)condition.get("yearmonth");
		// Values are appended verbatim, so they must already be SQL literals; the flags, for
		// instance, are compared including their quotes.
		String info_status = (String)condition.get("info_status");
		
		
		// Both null and empty mean "not set" here, and every replacement is prefixed with a tab.
		if(name != null && !"".equals(name)) {
			// The value is appended after like exactly as received, so any wildcards must already
			// be part of it.
			sql = sql.replace("#name#", "\tep.name like "+name);
		}else{
			sql = sql.replace("#name#", "\t1 = 1 ");
		}
		
		if(pk_identity_type != null && !"".equals(pk_identity_type)) {
			sql = sql.replace("#pk_identity_type#", "\tep.pk_identity_type = "+pk_identity_type);
		}else{
			sql = sql.replace("#pk_identity_type#", "\t1 = 1 ");
		}
		if(identity_no != null && !"".equals(identity_no)) {
			sql = sql.replace("#identity_no#", "\tep.identity_no = "+identity_no);
		}else{
			sql = sql.replace("#identity_no#", "\t1 = 1 ");
		}
		if(begin_effect_date != null && !"".equals(begin_effect_date)) {
			sql = sql.replace("#begin_effect_date#", "\teim.reply_date >="+begin_effect_date);
		}else{
			sql = sql.replace("#begin_effect_date#", "\t1 = 1 ");
		}
		if(end_effect_date != null && !"".equals(end_effect_date)) {
			sql = sql.replace("#end_effect_date#", "\teim.reply_date <="+end_effect_date);
		}else{
			sql = sql.replace("#end_effect_date#", "\t1 = 1 ");
		}
		if(yearmonth_start != null && !"".equals(yearmonth_start)) {
			// Both year-month conditions compare eim.yearmoth, giving an inclusive range;
			// #yearmonth# does not match inside #yearmonth_start#, so the two replacements do not
			// interfere.
			sql = sql.replace("#yearmonth_start#", "\teim.yearmoth >= "+yearmonth_start);
		}else{
			sql = sql.replace("#yearmonth_start#", "\t1 = 1 ");
		}
		if(yearmonth != null && !"".equals(yearmonth)) {
			sql = sql.replace("#yearmonth#", "\teim.yearmoth <= "+yearmonth);
		}else{
			sql = sql.replace("#yearmonth#", "\t1 = 1 ");
		}
		if(info_status != null && !"".equals(info_status)) {
			sql = sql.replace("#info_status#", "\teim.info_status = "+info_status);
		}else{
			sql = sql.replace("#info_status#", "\t1 = 1 ");
		}
		
		//流转出公司，是否向下递归
		if("'Y'".equals(isContainSub_out)) {
			if(!"".equals(pk_org_out) && pk_org_out != null) {
				// The chosen organization becomes the CONNECT BY root without added quotes, and
				// its descendants are reached through parent_pk.
				sql = sql.replace("#pk_org_out#", " so.pk_org in (select pk_org from sm_org s  start with s.pk_org = "
						+ pk_org_out 
						+ " connect by prior s.pk_org = s.parent_pk)");
			}else {
				//向下递归，如果没有选择公司，则默认为登录人单位
				sql = sql.replace("#pk_org_out#", " so.pk_org in (select pk_org from sm_org s  start with s.pk_org = '"
						+ de_pk_org 
						+ "' connect by prior s.pk_org = s.parent_pk)");
			}
			
		}else {
			if(!"".equals(pk_org_out) && pk_org_out != null) {
				sql = sql.replace("#pk_org_out#", " so.pk_org = "+ pk_org_out);
			}else {
				//如果不向下递归，查看组织如果默认为空，那么默认为登录人组织
				sql = sql.replace("#pk_org_out#", " so.pk_org in (select pk_org from sm_org s  start with s.pk_org = '"
						+ de_pk_org 
						+ "' connect by prior s.pk_org = s.parent_pk)");
				
			}
		}
		
		//流转入公司，是否向下递归
		if("'Y'".equals(isContainSub_in)) {
			if(!"".equals(pk_org_in) && pk_org_in != null) {
				sql = sql.replace("#pk_org_in#", " soto.pk_org in (select pk_org from sm_org s  start with s.pk_org = "
						+ pk_org_in 
						+ " connect by prior s.pk_org = s.parent_pk)");
			}else {
				//向下递归，如果没有选择公司，则默认为登录人单位
				sql = sql.replace("#pk_org_in#", " soto.pk_org in (select pk_org from sm_org s  start with s.pk_org = '"
						+ de_pk_org 
						+ "' connect by prior s.pk_org = s.parent_pk)");
			}
			
		}else {
			if(!"".equals(pk_org_in) && pk_org_in != null) {
				sql = sql.replace("#pk_org_in#", " soto.pk_org = "+ pk_org_in);
			}else {
				//如果不向下递归，查看组织如果默认为空，那么默认为登录人组织
				sql = sql.replace("#pk_org_in#", " soto.pk_org in (select pk_org from sm_org s  start with s.pk_org = '"
						+ de_pk_org 
						+ "' connect by prior s.pk_org = s.parent_pk)");
				
			}
		}
		
		//开始时间
		if (begin_date != null && !begin_date.equals("")) {
			// Operation date bounds are inclusive.
			sql = sql.replace("#begin_date#", " eim.operate_date >= " + begin_date + "");
		}
		else{
			sql = sql.replace("#begin_date#", " 1 = 1 ");
		}
		
		//结束时间
		if (end_date != null && !end_date.equals("")) {
			sql = sql.replace("#end_date#", " eim.operate_date <= " + end_date + "");
		}
		else{
			sql = sql.replace("#end_date#", " 1 = 1 ");
		}
		return sql;
	}
	
	/**
	 * Removes quotes, then reads the year from characters 0–3 and the month from characters 5–6,
	 * so inputs must start with yyyy-MM. Every month from begin to end inclusive is returned, and
	 * the array is empty when begin is later than end. For example, "1999-09-09" to "2003-03-01"
	 * yields 1999-09 through 2003-03, which is 4 + 36 + 3 = 43 entries.
	 */
	private String[] cacuMonthes(String contr_begin_date, String contr_end_date) {
		int byear = Integer.valueOf(contr_begin_date.replaceAll("'", "").substring(0, 4));
		int bmonth = Integer.valueOf(contr_begin_date.replaceAll("'", "").substring(5, 7));
		int eyear = Integer.valueOf(contr_end_date.replaceAll("'", "").substring(0, 4));
		int emonth = Integer.valueOf(contr_end_date.replaceAll("'", "").substring(5, 7));

		Month beginmonth = new Month(bmonth, byear);
		Month endmonth = new Month(emonth, eyear);
		
		List<String> monthList = new ArrayList<String>();
		//格式化月度信息，确保月度格式是yyyy-MM格式
	 	DecimalFormat monthformat = new DecimalFormat("00");
		while(true) {
			if(beginmonth.compareTo(endmonth) <=0) {
				monthList.add(beginmonth.getYearValue() + "-" + monthformat.format(beginmonth.getMonth()));
				beginmonth = (Month)beginmonth.next();
			}else {
				break;
			}
		}

		return (String[])monthList.toArray(new String[0]);
	}
	
 /**
  * Prints the 43-month sample range, then the last day of February 1999 formatted as yyyy-MM-dd.
  */
 public static void main(String[] args) {
	 InnerMoveQueryRepair repair = new InnerMoveQueryRepair();
	 String[] months = repair.cacuMonthes("1999-09-09", "2003-03-01");
	 System.out.printf(" qqq%sff ", Arrays.toString(months));
	 System.out.println();
	 SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
	 System.out.println(sfd.format(new Month(2, 1999).getEnd()));
	 
 }


	/**
	 * Reads query/querydef/<queryId>.xml through QueryUtils.xml2QueryDef.
	 */
	public QueryDefVO getQueryDefVO(String queryId) {
		return QueryUtils.xml2QueryDef("query/querydef/"+queryId+".xml");
	}
	
}
