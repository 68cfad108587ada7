/*
 * Prepares the query for the continuing-beneficiary count. #pk_org# becomes an so.pk_org filter
 * and #reply_date# becomes a reply date range. Missing bounds fall back to the org's plan join
 * date from getPlanDate, or to the first of the work-date month if no join date is found, and to
 * the work date itself. Condition values are spliced in unchanged, so the caller supplies them
 * quoted.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.util.ClientENV;

import java.util.List;
import java.util.Map;

/**
 * 计划完成情况“继续受益人数”（企业年金缴费/计划情况）
 */
public class PlanPaymentContinueRepair extends BaseBusinessBO implements ParamRepair {
    @Override
    public String repair(String sql, Map condition) {
        // Empty strings mean no filter. null values would fail at the equals checks below.
        String pk_org = (String) condition.get("pk_org");
        String startDate = (String) condition.get("start_date");
        String endDate = (String) condition.get("end_date");
        String has_sub_org = (String) condition.get("has_sub_org");
        //获取服务器日期
        ClientENV client = SessionContext.getSessionContext().getClientenv();
        String sysDate = client.getWorkDate();
        // The lookup is skipped when no org is chosen. A null result from either path leads to the
        // month-start default.
        String planDate = "".equals(pk_org) ? null : this.getPlanDate(pk_org);
        // For a work date shaped YYYY-MM-DD, keeping eight characters and adding 01 gives the
        // first day of the month.
        if (planDate == null) {
            //取当前系统日期所在月的第一天
            planDate = sysDate.substring(0, 8) + "01";
        }
        //判断单位条件是否为空
        if (pk_org.equals("")) {
            //若单位条件为空，则赋值初始为1等于1
            sql = sql.replace("#pk_org#", " 1 = 1 ");

        } else {
            if ("'Y'".equals(has_sub_org)) {
                // The inner sm_org alias so shadows the outer one inside the subquery. connect by
                // walks from the chosen org down through parent_pk.
                sql = sql.replace("#pk_org#", " so.pk_org in (select so.pk_org from sm_org so  start with so.pk_org = " + pk_org + " connect by prior so.pk_org = so.parent_pk)");
            } else {
                sql = sql.replace("#pk_org#", " so.pk_org = " + pk_org);
            }
        }

        // The branch depends on which bounds are empty. planDate and sysDate are quoted here; user
        // dates are not.
        if (startDate.equals("") && endDate.equals("")) {
            //若开始时间结束时间查询条件都为空时，开始日期默认为参保起始时间
            //若查询结束时间为空，则查询结束时间为当前系统日期
            sql = sql.replace("#reply_date#", " info.reply_date >= '" + planDate + "' and info.reply_date <= '" + sysDate + "'");
        } else if (startDate.equals("") && !endDate.equals("")) {
            //若查询条件开始日期为空，则查询开始日期为参保起始时间
            sql = sql.replace("#reply_date#", " info.reply_date >= '" + planDate + "' and info.reply_date <= " + endDate);
        } else if (!startDate.equals("") && endDate.equals("")) {
            //若查询结束时间为空，则查询结束时间为当前系统日期
            sql = sql.replace("#reply_date#", " info.reply_date >= " + startDate + " and info.reply_date <= '" + sysDate + "'");
        } else {
            //查询条件日期都不为空时的查询条件拼接
            sql = sql.replace("#reply_date#", " info.reply_date >= " + startDate + " and info.reply_date <= " + endDate);
        }
        return sql;
    }

    /**
     * 通过单位编码，查询参保起始日期
     * 
     * @param pk_org
     * @return
     */
    private String getPlanDate(String pk_org) {
        String date = null;
        String sql = "select p.join_plan_date plan_date from eprk_plan p " + "left join sm_org so on p.pk_org = so.one_level_org where so.pk_org = ?";
        // Quotes are removed so the bare key binds to the parameter.
        List list = this.getJdbcTemplate().queryForList(sql, new Object[]{pk_org.replace("'", "").trim()});
        // date stays null when there is no row or plan_date is null. Only the first row is used.
        if (!list.isEmpty()) {
            Map map = (Map) list.get(0);
            if (map.get("plan_date") != null) {
                date = (String) map.get("plan_date");
            }
        }
        return date;
    }
}
