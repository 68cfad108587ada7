/*
 * Replaces #pk_org# and #reply_date# in a summary report SQL. It uses the condition map, the
 * session work date and a plan date read from eprk_plan. p.pk_org is limited to one org, or to
 * that org's subtree in sm_org when has_sub_org is 'Y', or left unfiltered for a blank org.
 * dwb.encash_date is bounded inclusively. A blank start uses the plan date, or the first of the
 * work-date month if no plan date exists. A blank end uses the work date.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.util.ClientENV;

import java.util.Map;

import org.springframework.dao.EmptyResultDataAccessException;

// 回拨计划汇总
public class PlanPaymentSumRepair extends BaseBusinessBO implements ParamRepair{

    @Override
    public String repair(String sql, Map condition) {
        // All four condition values need to be non-null. pk_org keeps its quotes because it is
        // pasted into the SQL as is.
        String pk_org = (String)condition.get("pk_org");
        String startDate = (String)condition.get("start_date");
        String endDate = (String)condition.get("end_date");
        String has_sub_org = (String)condition.get("has_sub_org");
        ClientENV client = SessionContext.getSessionContext().getClientenv();
        String sysDate = client.getWorkDate();
        // With a blank org no plan lookup runs, and the range starts at the month fallback.
        String planDate = "".equals(pk_org) ? null : getPlanDate(pk_org);
        if(planDate==null) {
        	//当无计划数据时默认查当前月
        	planDate = sysDate.substring(0, 8) + "01";
        }
        if (pk_org.equals("")) {
            sql = sql.replace("#pk_org#", " 1 = 1 ");
        } else {
            if("'Y'".equals(has_sub_org)){
                sql = sql.replace("#pk_org#", " p.pk_org in (select so.pk_org from sm_org so "
                        + " start with so.pk_org = "+pk_org+" connect by prior so.pk_org = so.parent_pk)");
            } else {
                sql = sql.replace("#pk_org#", " p.pk_org = "+pk_org);
            }
        }
        // Only the fallback dates are quoted here. start_date and end_date go in verbatim.
        if (startDate.equals("") && endDate.equals("")){
            sql = sql.replace("#reply_date#", " dwb.encash_date >= '"+planDate+"' and dwb.encash_date <= '"+sysDate+"'");
        }else if (startDate.equals("") && !endDate.equals("")) {
            sql = sql.replace("#reply_date#", " dwb.encash_date >= '"+planDate+"' and dwb.encash_date <= "+endDate);
        }else if (!startDate.equals("") && endDate.equals("")) {
            sql = sql.replace("#reply_date#", " dwb.encash_date >= "+startDate+" and dwb.encash_date <= '"+sysDate+"'");
        } else {
            sql = sql.replace("#reply_date#", " dwb.encash_date >= "+startDate+" and dwb.encash_date <= "+endDate);
        }
        return sql;
    }

    /**
     * Uses queryForMap, which expects exactly one row. Zero rows raise
     * EmptyResultDataAccessException, which is caught so the method returns null. More than one
     * row raises IncorrectResultSizeDataAccessException, which is not caught and propagates to
     * repair.
     */
    private String getPlanDate(String pk_org) {
        String date = null;
        String sql = "select p.join_plan_date plan_date from eprk_plan p "
        		+ "left join sm_org so on p.pk_org = so.one_level_org where so.pk_org = ?";
        Map map;
        try {
            map = getJdbcTemplate().queryForMap(sql, new Object[]{pk_org.replace("'", "").trim()});
        } catch (EmptyResultDataAccessException e) {
            //无计划数据时返回空，由调用方默认当前月
            return date;
        }
        // A matched row whose plan_date is null also yields null, so repair uses the month
        // fallback in that case too.
        if(map.get("plan_date")!=null) {
            date = (String)map.get("plan_date");
        }
        return date;
    }
}
