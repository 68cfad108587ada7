/*
 * Fills a summary-bill query template aliased bs with an operate-date range, an organization
 * scope, the sum process status, the business type and the sum serial number. Condition keys
 * differ from the placeholder names: sum_process_status feeds #info_status#, and sum_code feeds
 * #sum_code#, which is compared against bs.sum_serialno.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 人储：汇总单查询条件修正类
 * @ClassName: OrgRepair
 */
public class OrgRepair implements ParamRepair {

	@SuppressWarnings("rawtypes")
	public String repair(String sql, Map condition) {

		String pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
		
		// 来自关联组织的参数
		String start_date = (String) condition.get("start_date");
		String end_date = (String) condition.get("end_date");
		String operate_org = (String) condition.get("pk_org");
		// 从本表中接到的参数
		String info_status = (String) condition.get("sum_process_status");
		String pk_businesstype = (String) condition.get("pk_businesstype");
		// Apart from the status, which uses isBlank and tolerates null, every condition here is
		// tested with equals and must be present and non-null.
		String serial_no = (String) condition.get("sum_code");
		
		// 开始日期
		if (start_date.equals("")) {
			sql = sql.replace("#start_date#", " 1=1 ");
		} else {
			sql = sql.replace("#start_date#", " bs.operate_date >= " + start_date);
		}
        
		// 结束日期
		if (end_date.equals("")) {
			sql = sql.replace("#end_date#", " 1=1 ");
		} else {
			sql = sql.replace("#end_date#", " bs.operate_date <= " + end_date);
		}
		
		
		// 运维组织权
		if (operate_org.equals("")){
			// With no chosen organization, the scope is the session organization's CONNECT BY
			// subtree unioned with that organization itself selected from dual. The union removes
			// the duplicate of the root.
			sql = sql.replace("#pk_org#", " bs.pk_org in ((select pk_org  from sm_org start with pk_org = '"
					+ pk_org
					+ "' connect by prior pk_org = parent_pk) union (select '"
					+ pk_org
					+ "' pk_org from dual)) ");
		}
		else{
			// A chosen organization is matched exactly, without its subordinates.
			sql = sql.replace("#pk_org#", " bs.pk_org = " + operate_org + " ");
		}
		
		// 汇总处理状态
		if (StringUtils.isBlank(info_status)) {
			sql = sql.replace("#info_status#", " 1 = 1 ");
		} else {
			sql = sql.replace("#info_status#", " bs.sum_process_status =  " + info_status);
		}
		
		// 业务类型
		if (pk_businesstype.equals("")) {
			sql = sql.replace("#pk_businesstype#", " 1=1 ");
		} else {
			sql = sql.replace("#pk_businesstype#", " bs.pk_businesstype = " + pk_businesstype);
		}
		// 流水号
		if (serial_no.equals("")) {
			sql = sql.replace("#sum_code#", " 1=1 ");
		} else {
			sql = sql.replace("#sum_code#", " bs.sum_serialno = " + serial_no);
		}
		

		return sql;

	}
}
