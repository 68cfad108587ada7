/*
 * Fills the placeholder tokens of an employee roster SQL template with filter conditions, extra
 * select columns and joins built from a condition map. repair reads the session org and its group
 * org, then replaces each #token# with either a comparison or " 1 = 1", so the template's AND
 * chain stays valid when a filter is unset. addContr_infos adds per-month contribution columns: it
 * loads another query definition, runs that definition's own repair class by reflection and wraps
 * the result in a WITH clause, using cacuMonthes for the month list. addCustomFields runs last and
 * appends the group's valid custom fields, with one left join per reference-type field built by
 * CustomRefDefInfo. Condition values are inserted as ready-made SQL literals: pk_org goes in bare
 * while the session org is wrapped in quotes, and isContainSub is matched against the quoted 'Y'.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.eprk.Custom_fieldVO;
import nc.vo.eprk.enumtype.Field_status;
import nc.vo.eprk.enumtype.Field_type;

import org.apache.commons.lang.StringUtils;
import org.jfree.data.time.Month;

/**
 * 员工花名册  修正类
 */
@SuppressWarnings("all")
public class PersonInfoDefRepair extends BaseBusinessBO implements ParamRepair {
	@Override
	public String repair(String sql, Map condition) {
		// The session org is the root of the org subtree when the condition gives no pk_org, and
		// its group org scopes both custom-field lookups.
		String de_pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
		String group_org = getGroup_org(de_pk_org);
		
		// Most of these values are later tested with equals, so the map must hold each key, with
		// an empty string for an unset filter.
		String pk_plan = (String)condition.get("pk_plan");
		String pk_org = (String)condition.get("pk_org");
		String plan_code = (String)condition.get("plan_code");
		String identity_type = (String)condition.get("pk_identity_type");
		String identity_no = (String)condition.get("identity_no");
		String person_status = (String)condition.get("person_status");
		String name = (String)condition.get("name");
		String be_effect_date = (String)condition.get("be_effect_date");
		String af_effect_date = (String)condition.get("af_effect_date");
		String isContainSub = (String)condition.get("isContainSub");
		String contr_begin_date = (String) condition.get("contr_begin_date");
		String  contr_end_date = (String) condition.get("contr_end_date");
		
		String begin_wage = (String)condition.get("begin_wage");
		String end_wage = (String)condition.get("end_wage");
		
		
		// A blank start date removes all three contribution tokens, so the template gets no WITH
		// clause, columns or joins. A blank end date is allowed because cacuMonthes falls back to
		// the start month.
		if (StringUtils.isBlank(contr_begin_date)) {
			sql = sql.replace("#contrinfotemptable#", "");
			sql = sql.replace("#contrinfofields#", "");
			sql = sql.replace("#contrinfoleftjoin#", "");
		} else {
			sql = addContr_infos(sql, contr_begin_date, contr_end_date);
		}
		
		//对开始工资定义类型
		String field_name_begin = " select ecf.field_name from eprk_custom_field ecf where ecf.pk_org ='"+group_org+"' and ecf.pk_businesstype='Person' and ecf.custom_name='当月薪资'";
		// Both lookups read the field_name of the group's Person custom field named 当月薪资, and only
		// the first row returned is used.
		List fields_begin = getJdbcTemplate().queryForList(field_name_begin);
		
		//对结束工资定义类型
		String field_name_end = " select ecf.field_name from eprk_custom_field ecf where ecf.pk_org ='"+group_org+"' and ecf.pk_businesstype='Person' and ecf.custom_name='当月薪资'";
		List fields_end = getJdbcTemplate().queryForList(field_name_end);
		
		
		
		// An empty bound or a missing salary field gives " 1 = 1". Otherwise, with field_name
		// SAL01 and begin_wage 3000, the token becomes " p.SAL01 >= 3000".
		if(begin_wage.equals("") || fields_begin.size()==0){
			sql = sql.replace("#begin_wage#"," 1 = 1");
		}else{
			
			Map map =  (Map) fields_begin.get(0);
			System.out.println("map"+map);
			field_name_begin= (String)map.get("field_name");
			sql = sql.replace("#begin_wage#"," p." + field_name_begin  +"" +" >= "+ begin_wage);
		}
		
		// The upper bound follows the same pattern with "<=", against the same salary column.
		if(end_wage.equals("") || fields_end.size()==0){
			sql = sql.replace("#end_wage#"," 1 = 1");
		}else{
			Map map =  (Map) fields_end.get(0);			
			field_name_end= (String)map.get("field_name");			
			System.out.println("field_name_begin="+ field_name_end);
			sql = sql.replace("#end_wage#"," p." + field_name_end  +""+"<= "+ end_wage );
			System.out.println("field_name_begin="+ field_name_end);
		}

		//休假方案
		if(pk_plan.equals("")){
			sql = sql.replace("#pk_plan#"," 1 = 1");
		}else{
			sql = sql.replace("#pk_plan#"," ep.pk_plan=" + pk_plan );
		}
		
		//证件类型
		if(identity_type.equals("")){
			sql = sql.replace("#identity_type#"," 1 = 1");
		}else{
			sql = sql.replace("#identity_type#"," it.pk_identity_type = " +identity_type);
		}
		
		//证件号码
		if(identity_no.equals("")){
			sql = sql.replace("#identity_no#"," 1 = 1");
		}else{
			sql = sql.replace("#identity_no#", " p.identity_no = " + identity_no);
		}
		
		//人员编码
		if(plan_code.equals("")){
			sql = sql.replace("#plan_code#"," 1 = 1");
		}else{
			sql = sql.replace("#plan_code#"," p.plan_code = "+ plan_code);
		}
		
		//员工状态
		if(person_status.equals("")){
			sql = sql.replace("#person_status#"," 1 = 1");
		}else{
			sql = sql.replace("#person_status#"," p.person_status = " + person_status);
		}
		
		//考虑部门层级
		if("'Y'".equals(isContainSub)){
			if(!"".equals(pk_org) && pk_org != null){
				sql = sql.replace("#pk_org#", " p.pk_org in (select pk_org from sm_org so  start with so.pk_org = "+pk_org+" connect by prior so.pk_org = so.parent_pk)");
			}else {
				sql = sql.replace("#pk_org#", " p.pk_org in (select pk_org from sm_org so  start with so.pk_org = '"+de_pk_org+"' connect by prior so.pk_org = so.parent_pk)");
			}
		}else {
			if(!"".equals(pk_org) && pk_org != null){
				// Only this branch restricts the query to a single exact org.
				sql = sql.replace("#pk_org#", " p.pk_org = "+pk_org);
			}else {
				sql = sql.replace("#pk_org#", " p.pk_org in (select pk_org from sm_org so  start with so.pk_org = '"+de_pk_org+"' connect by prior so.pk_org = so.parent_pk)");
			}
		}
		
		//人员名称
		if(name.equals("")){
			sql = sql.replace("#name#", " 1 = 1");
		}else{
			// The value is used as the LIKE pattern exactly as given, so any wildcards must
			// already be in it.
			sql = sql.replace("#name#", " p.name like " + name);
		}
		
		//生效日期开始
		if(be_effect_date.equals("")){
			sql = sql.replace("#be_effect_date#" , " 1 = 1");
		}else{
			sql = sql.replace("#be_effect_date#", " p.effect_date >= " + be_effect_date);
		}
		
		//生效日期结束
		if(af_effect_date.equals("")){
			sql = sql.replace("#af_effect_date#" , " 1 = 1");
		}else{
			sql = sql.replace("#af_effect_date#", " p.effect_date <= " + af_effect_date);
		}

		
		
		// Custom fields are filled in last, after every filter token has been replaced.
		sql = addCustomFields(sql);
		return sql;
	}
	
	/**
	 * Loads the group's Custom_fieldVO rows for Person with VALID status, in field_order. A plain
	 * field adds ", p.<field>" to the select list. A reference field adds "<alias>.name
	 * <alias>_name" and queues a left join.
	 */
	private String addCustomFields(String sql){
		final String pk_group = getGroup_org(getClientENV().getPk_org());
		List custom_fields = getHibernateTemplate().find("from Custom_fieldVO where pk_businesstype = ? and pk_org = ?  and field_status = ? order by field_order",
				new Object[]{"Person",pk_group,Field_status.VALID.getShort() });
		// With no valid custom fields, both custom tokens are removed.
		if(custom_fields.size() == 0){
			sql = sql.replace("#customfields#", "");
			sql = sql.replace("#customfieldsleftjoin#", "");
		}else{
			StringBuffer selectStrBuf = new StringBuffer();
			final List customreffieldinfos = new ArrayList();
			for(Iterator iterator = custom_fields.iterator();iterator.hasNext();){
				Custom_fieldVO fieldVO = (Custom_fieldVO)iterator.next();
				if(Field_type.REF.getShort().equals(fieldVO.getField_type())){
					CustomRefDefInfo refinfo = new CustomRefDefInfo();
					refinfo.field = fieldVO.getField_name().toLowerCase();
					// The alias drops the first three characters of the field name: FLD07 becomes
					// ref_07, and its column is selected as ref_07_name.
					refinfo.refalias = "ref_" + fieldVO.getField_name().substring(3).toLowerCase();
					refinfo.mastertablealias = "p";
					refinfo.group_org = pk_group;
					customreffieldinfos.add(refinfo);
					selectStrBuf.append(" ," + refinfo.refalias + ".name " + refinfo.refalias + "_" + "name");
				}else{
					selectStrBuf.append(" ," + "p." + fieldVO.getField_name().toLowerCase());
				}
			}
			sql = sql.replace("#customfields#", selectStrBuf.toString());
			// When every custom field is plain, only the join token is cleared; the columns added
			// above remain.
			if(customreffieldinfos.size() == 0){
				sql = sql.replace("#customfieldsleftjoin#", "");
			}else{
				StringBuffer customfieldsleftjoin = new StringBuffer();
				for(Iterator iterator = customreffieldinfos.iterator();iterator.hasNext();){
					CustomRefDefInfo refinfo = (CustomRefDefInfo)iterator.next();
					// Each join comes from its own CustomRefDefInfo, and joins are separated by
					// CRLF.
					customfieldsleftjoin.append(refinfo.buildLeftjoin());
					customfieldsleftjoin.append("\r\n");
				}
				sql = sql.replace("#customfieldsleftjoin#", customfieldsleftjoin.toString());
			}
		}
		return sql;
	}
	
	/**
	 * Holds one reference field's lower-cased column name, its join alias, the master table alias
	 * "p" and the group org, and renders that field's left join.
	 */
	private class CustomRefDefInfo {
		private String templatetable;
		String refalias;
		String field;
		String mastertablealias;
		String group_org;		
		/**
		 * Builds the subquery text once per instance with #group_org# and #fieldname# left
		 * unfilled. buildLeftjoin replaces them on a copy, so the cached text stays reusable.
		 */
		private String getTemplatetable() {
			if (templatetable == null) {
				StringBuffer tableTemp = new StringBuffer();
				tableTemp.append(" (select a.* from eprk_custom_refdata a inner join eprk_custom_ref r on a.pk_custom_ref = r.pk_custom_ref ");
				tableTemp.append(" inner join eprk_custom_field f on f.pk_org = #group_org# and f.pk_businesstype = 'Person' ");
				tableTemp.append(" and f.field_name = #fieldname# ");
				tableTemp.append(" and f.pk_custom_ref = r.pk_custom_ref) ");
				templatetable = tableTemp.toString();
			}
			return templatetable;
		}
		/**
		 * For field fld07, alias ref_07 and group g, this yields " left join (subquery filtered on
		 * f.pk_org='g' and f.field_name='FLD07') ref_07 on p.fld07 = ref_07.pk_custom_refdata".
		 * The field name is upper-cased for that match.
		 */
		private String buildLeftjoin() {
			StringBuffer leftjoinpart = new StringBuffer();
			leftjoinpart.append(" left join ");
			String tableTemp = getTemplatetable();
			tableTemp = tableTemp.replace("#group_org#", "'" + group_org + "'");
			tableTemp = tableTemp.replace("#fieldname#", "'" + field.toUpperCase() + "'");
			leftjoinpart.append(tableTemp).append(refalias);
			leftjoinpart.append(" on ").append(mastertablealias).append(".").append(field).append(" = ").append(refalias).append(".").append("pk_custom_refdata  ");
			return leftjoinpart.toString();
		}
		
	}
	
	/**
	 * The nested definition person_month_contr is repaired with only the two dates in its
	 * condition map, and its SQL becomes the contr_info CTE.
	 */
	private String addContr_infos(String sql, String contr_begin_date,String contr_end_date){
		//调用薪资表中查询方案查询
		QueryDefVO querydefvo = getQueryDefVO("person_month_contr");
		java.util.Map condition = new HashMap();
		condition.put("contr_begin_date", contr_begin_date);
		condition.put("contr_end_date", contr_end_date);
		String contrsql = getParamRepairedSql(querydefvo.getParamrepairClass(),querydefvo.getSql(),condition);
		sql  =  sql.replace("#contrinfotemptable#", "with contr_info as ( " + contrsql+") ");
		
		
		// Each month gets two aliases in the order personal then company. Two months give
		// contrYYYYMM_p and contrYYYYMM_c for the first month, then the same pair for the second,
		// and i/2 maps each index back to its month.
		String[] monthes = cacuMonthes(contr_begin_date,contr_end_date);
		String[] contrtablenames = new String[monthes.length * 2];
		for(int i=0;i<contrtablenames.length;i++){
			if(i%2==0){
				contrtablenames[i] = "contr" + (monthes[i/2]).replace("-","") + "_p"; //个人
			}else{
				contrtablenames[i] = "contr" + (monthes[i/2]).replace("-","") + "_c"; //公司
			}
		}
		StringBuffer contrfieldsBuf = new StringBuffer();
		for(int i=0;i<contrtablenames.length;i++){
			contrfieldsBuf.append("," +contrtablenames[i] + ".cash " + contrtablenames[i]);
		}
		sql  = sql.replace("#contrinfofields#", contrfieldsBuf.toString());
		
		for(int i=0;i<contrtablenames.length;i++){
			contrfieldsBuf.append(contrtablenames[i] + ".cash " + contrtablenames[i] + ",");
		}
		
		StringBuffer contrjoinBuffer = new StringBuffer();
		// Every alias joins contr_info on person and the quoted month string. Even indexes
		// (personal) require contr_type 3, and odd indexes (company) require contr_type 2.
		for(int i=0;i<contrtablenames.length;i++){
			contrjoinBuffer.append(" left join contr_info ").append(contrtablenames[i]).append("   on p.pk_person = ").append(contrtablenames[i]).append(".pk_person ")
			.append(" and ").append(contrtablenames[i]).append(".contr_month = ")
			.append(" '").append(monthes[i/2]).append("' ");
				if (i % 2 == 0) {
					contrjoinBuffer.append(" and ").append(contrtablenames[i]).append(".contr_type = 3 ");
				} else {
					contrjoinBuffer.append(" and ").append(contrtablenames[i]).append(".contr_type = 2 ");
				}
			contrjoinBuffer.append("\n");
		}
		sql  = sql.replace("#contrinfoleftjoin#", contrjoinBuffer.toString()) ;
		return sql;
	}
	
	/**
	 * Strips single quotes, then reads the year from characters 0–3 and the month from characters
	 * 5–6, so input must start with yyyy-MM. It steps JFreeChart Month values from start to end
	 * inclusive and formats each as year-MM with a zero-padded month. If the end is before the
	 * start, the array is empty, so the CTE is still added but no columns or joins are.
	 */
	private String[] cacuMonthes(String contr_begin_date,String contr_end_date){
		if (StringUtils.isBlank(contr_end_date)) {
			contr_end_date = contr_begin_date;
		}
		int  byear = Integer.valueOf(contr_begin_date.replaceAll("'", "").substring(0,4));
		int  bmonth = Integer.valueOf(contr_begin_date.replaceAll("'", "").substring(5,7));
		int  eyear = Integer.valueOf(contr_end_date.replaceAll("'", "").substring(0,4));
		int  emonth = Integer.valueOf(contr_end_date.replaceAll("'", "").substring(5,7));
		
		Month beginmonth  =new Month(bmonth,byear);
		Month endmonth = new Month(emonth,eyear);
		List monthList = new ArrayList();
		DecimalFormat monthformat = new DecimalFormat("00");
		for(Month month = beginmonth;month.compareTo(endmonth)<=0;month = (Month)month.next()){
			monthList.add(month.getYearValue() + "-" + monthformat.format(month.getMonth()));
		}
		
		return (String[])monthList.toArray(new String[0]);
	}
	
	/**
	 * Console check that prints a sample month range and the last day of one month; repair never
	 * calls it.
	 */
	public static void main(String[] args) {
		String[] months = new PersonInfoDefRepair().cacuMonthes("1999-09-09", "2003-03-01");
		System.out.printf(" qqq%sff ",Arrays.toString(months));
		System.out.println();
		System.out.println(new SimpleDateFormat("yyyy-MM-dd").format(new Month(2, 1999).getEnd()));
	}
	
	//根据代码，加上XML后缀,找到查询定义文件，解析成QueryDefVO对象
	public  QueryDefVO getQueryDefVO(String queryId) {
		return QueryUtils.xml2QueryDef("query/querydef/" + queryId+".xml");
	}
	
	//调用查询定义内的修正实现，修正sql
	private String getParamRepairedSql(String paramrepairClass,String sql,java.util.Map condition) {
		if(paramrepairClass!=null && paramrepairClass.length()>0){
			try {
				ParamRepair paramRepair  = (ParamRepair) Class.forName(paramrepairClass).newInstance();
				sql  = paramRepair.repair(sql,condition);
				return sql;
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new BusinessException(ex.getMessage());
			}
		}else{
			return sql;
		}
	}
}
