/*
 * Rewrites a fund-balance detail query for a payment year-month range and a business unit. It
 * first checks through JdbcTemplate that both year-months have audited requisitions, throwing
 * BusinessException otherwise. It then derives a start date, the day after the audit of the last
 * requisition before the start month, and an end date, the latest audit in the end month. Finally
 * it substitutes both textually for b.check_date and a.check_date and adds the unit filter.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.vo.foundation.BusinessException;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 人储：人员缴纳公积金基金余额明细表运维修改
 * @ClassName: Org_businessRepair
 */
public class Org_businessRepair implements ParamRepair {

	@SuppressWarnings("rawtypes")
	public String repair(String sql, Map condition) {
		
		//包含下级
		String contain_sub = (String) condition.get("contain_sub");	
		//经营单位
		String pk_corporation = (String) condition.get("pk_corporation");				
		//开始缴费年月
		String startdate =  (String) condition.get("start_date");
		//截至缴费年月
		String enddate =  (String) condition.get("end_date");

		JdbcTemplate jdbc = new JdbcTemplate(SessionContext.getSessionContext().getDataSource());
		//开始时间
		int scount = jdbc.queryForInt("select nvl(count(*),0) from eprk_group_requisit gr where gr.contr_times = ? and gr.check_date is not null", new Object[]{startdate});
		if (scount == 0) {
			throw new BusinessException("通过开始缴费年月没有找到合适的数据！");
		}
		//结束时间
		int ecount = jdbc.queryForInt("select nvl(count(*),0) from eprk_group_requisit gr where gr.contr_times = ? and gr.check_date is not null", new Object[]{enddate});
		if (ecount == 0) {
			throw new BusinessException("通过截至缴费年月没有找到合适的数据！");
		}
		//开始缴费年月之前最近一期的审核日期加一天
 
		List sta = jdbc.queryForList("select to_char(to_date(cr.check_date, 'yyyy-MM-dd') + 1,'yyyy-MM-dd') check_date from eprk_group_requisit cr where cr.serial_no = (select max(c.serial_no)  from eprk_group_requisit c where c.contr_times < ?  and c.serial_no is not null)", new Object[]{startdate});
		String stadate = "";
		// With no earlier requisition, stadate stays empty and the substituted literal becomes ''.
		if (sta.size() > 0) {
			Map map = (Map) sta.get(0);
			stadate = (String) map.get("check_date");
		}
		String endate = (String) jdbc.queryForObject("select max(cr.check_date) from eprk_group_requisit cr where cr.contr_times=? ", new Object[]{enddate}, String.class);
		// Quoted here because database values arrive raw, whereas pk_corporation is already a
		// literal.
		stadate = "'" + stadate + "'";
		endate = "'" + endate + "'";
		
		if (contain_sub.equals("'N'")) {
			//不包含下级
			sql = sql.replace("b.check_date", stadate);
			sql = sql.replace("a.check_date", endate);
			// The query is cut at the first "1=1" and the unit equality replaces everything from
			// there on. The template must therefore contain "1=1", and any text after it is
			// dropped.
			String bsubstr = sql.substring(0,sql.indexOf("1=1"));
			sql = bsubstr +"cr.pk_corporation = " + pk_corporation + "";
		}
		else {
			//包含下级			
				sql = sql.replace("b.check_date", stadate);
				sql = sql.replace("a.check_date", endate);
				 // Appends a correlated exists that accepts c.pk_corporation when it lies in the
				 // unit's tree in eprk_corp_relation, followed through pk_parent.
				 sql = sql + " and exists (select cr.pk_corporation from eprk_corp_relation cr where cr.pk_corporation = c.pk_corporation start with cr.pk_corporation = "+pk_corporation+" connect by prior cr.pk_corporation = cr.pk_parent)";

						
			}
			
		return sql;
	}
}
