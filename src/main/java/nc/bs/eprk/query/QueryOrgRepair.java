/*
 * Replaces the placeholders of a summary-process query with conditions on the bs alias.
 * #start_date# and #end_date# bound operate_date inclusively. #pk_org# selects an explicit info
 * org, a chosen org's sm_org subtree, or the subtrees of the current user's eprk_user_group orgs.
 * #info_status#, #pk_businesstype# and #sum_code# become equalities. Each becomes 1=1 when blank.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QueryOrgRepair implements ParamRepair {

    @Override
    public String repair(String sql, Map condition) {
        // The session org is read, but nothing below uses it.
        @SuppressWarnings("unused")
		String pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();

        // Apart from sum_process_status, every value here must be non-null, since equals is called
        // on it.
        String start_date = (String)condition.get("start_date");
        String end_date = (String)condition.get("end_date"); 
        String operate_org = (String)condition.get("pk_org"); 
        String info_status = (String)condition.get("sum_process_status");
        String pk_businesstype = (String)condition.get("pk_businesstype");
        String serial_no = (String)condition.get("sum_code");
        String pk_info_org = (String)condition.get("pk_info_org");

        String pk_user = SessionContext.getSessionContext().getClientenv().getCurUser().getPk();

        // Dates are inserted without added quotes, so the condition supplies them in SQL form.
        if (start_date.equals("")) {
            sql = sql.replace("#start_date#", " 1=1 ");
        }else{
            sql = sql.replace("#start_date#", " bs.operate_date >= "+start_date);
        }
        if (end_date.equals("")) {
            sql = sql.replace("#end_date#", " 1=1 ");
        } else {
            sql = sql.replace("#end_date#", " bs.operate_date <= "+end_date);
        }

        // A non-empty pk_info_org wins over the org tree and compares bs.pk_org directly.
        if("".equals(pk_info_org)) {
            // A blank org, or 'ZZZZ' after trimming, switches to the orgs grouped with the current
            // user. Each of them is included with all of its descendants.
            if("".equals(operate_org)||operate_org.trim().equals("'ZZZZ'")){
                //查询自己的信息录入及其下级部门和自己的信息   后台读取数据
                String orgsql = "select pk_org from sm_org so1 "
                        + " start with so1.pk_org in "
                        + " ( select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"+pk_user+"' )"
                        + " connect by prior so1.pk_org = so1.parent_pk";

                sql = sql.replace("#pk_org#", " bs.pk_org in ( "+orgsql+" ) ");
            }else{
                // connect by prior so1.pk_org = so1.parent_pk walks from the chosen org down to
                // every descendant, including the org itself.
                String orgsql = "select so1.pk_org from sm_org so1 "
                        + " start with so1.pk_org  = "+operate_org
                        + " connect by prior so1.pk_org = so1.parent_pk";

                sql = sql.replace("#pk_org#", " bs.pk_org in ( "+orgsql+"  ) ");

            }   
        }else{
            sql = sql.replace("#pk_org#", " bs.pk_org = "+pk_info_org+" ");
        }

        // StringUtils.isBlank treats null, empty and all-whitespace values as no filter. The other
        // keys instead require a non-null value.
        if (StringUtils.isBlank(info_status)) {
            sql = sql.replace("#info_status#", " 1 = 1 ");
        } else {
            sql = sql.replace("#info_status#", " bs.sum_process_status =  "+info_status);
        }
        if (pk_businesstype.equals("")) {
            sql = sql.replace("#pk_businesstype#", " 1=1 ");
        } else {
            sql = sql.replace("#pk_businesstype#", " bs.pk_businesstype = "+pk_businesstype);
        }

        // The sum_code condition value fills the #sum_code# placeholder and is compared against
        // bs.sum_serialno.
        if (serial_no.equals("")) {
            sql = sql.replace("#sum_code#", " 1=1 ");
        } else {
            sql = sql.replace("#sum_code#", " bs.sum_serialno = "+serial_no);
        }

        return sql;
    }
}
