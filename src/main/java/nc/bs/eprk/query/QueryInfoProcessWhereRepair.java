/*
 * Fills the filter placeholders of an info-process query. It uses the condition map, the session
 * org and the current user. #pk_org# matches im.operate_org or im.sum_org against an org set
 * chosen by pk_info_org, pk_org and the user's groups. #orgs# receives the subtree fragment built
 * by getQueryPkorgs. #curOrg# receives the bare org key, and #pk_field# receives the fixed column
 * name pk_info_process. The date, status, business type and serial number placeholders each become
 * a comparison, or 1=1 when their value is blank.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

public class QueryInfoProcessWhereRepair extends BaseBusinessBO implements ParamRepair {

    @Override
    public String repair(String sql, Map condition) {
        // The session org is used without quotes. The condition's pk_org and pk_info_org are
        // spliced into SQL as given, so they must already be quoted.
        String pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
        String start_date = (String)condition.get("start_date");
        String end_date = (String)condition.get("end_date"); 
        String operate_org = (String)condition.get("pk_org"); 
        String info_status = (String)condition.get("info_status");
        String pk_businesstype = (String)condition.get("pk_businesstype");
        String serial_no = (String)condition.get("serial_no");
        String pk_user = getClientENV().getCurUser().getPk();
        String pk_info_org = (String)condition.get("pk_info_org");

        // An explicit pk_info_org overrides the org tree: only rows whose operate or sum org
        // equals it are kept.
        if("".equals(pk_info_org)) {
            // A blank org, or the value 'ZZZZ' after trimming, starts the tree from every org
            // linked to the current user in eprk_user_group. Each of those orgs and all its sm_org
            // descendants are included.
            if("".equals(operate_org)||operate_org.trim().equals("'ZZZZ'")){
                //查询自己的信息录入及其下级部门和自己的信息   后台读取数据
                String orgsql = "select pk_org from sm_org so1 "
                        + " start with so1.pk_org in "
                        + " ( select uservo.pk_org from eprk_user_group uservo "
                        + "where uservo.pk_user = '"+pk_user+"' )"
                        + " connect by prior so1.pk_org = so1.parent_pk";
                
                // The same subquery is used twice, so a row qualifies through either its operate
                // org or its sum org.
                sql = sql.replace("#pk_org#", " (im.operate_org in ( "+orgsql+" ) or im.sum_org in ( "+orgsql+" ) )");
            }else{
                String orgsql = "select pk_org from sm_org so1 "
                        + " start with so1.pk_org =  "+operate_org
                        + " connect by prior so1.pk_org = so1.parent_pk";

                sql = sql.replace("#pk_org#", " (im.operate_org in ("+orgsql+") or im.sum_org in ( "+orgsql+" ) )");
            }   
        }else{
            sql = sql.replace("#pk_org#", " (im.operate_org =  "+pk_info_org+" or im.sum_org =  "+pk_info_org+"  )");
        }

        // The #orgs# fragment is built from the session org when no org is chosen, and from the
        // chosen org otherwise. It is built even when pk_info_org is set.
        String orgs = "";
        if ("".equals(operate_org)) {
            orgs = getQueryPkorgs(pk_org);
        }else{
            orgs = getQueryPkorgs(operate_org);
        }

        // replaceAll treats the pattern as a regex, but these patterns contain no special
        // characters. The replacement text must not contain $ or a backslash.
        sql = sql.replaceAll("#pk_field#", "pk_info_process");

        if ("".equals(operate_org)) {
            sql = sql.replaceAll("#curOrg#", pk_org);
        }else{
            // Quotes and all whitespace are stripped, so a condition value of ' 'ORG1' ' becomes
            // ORG1 before it replaces #curOrg#.
            operate_org = operate_org.replaceAll("'", "");
            operate_org = operate_org.replaceAll("\\p{javaWhitespace}", "");
            sql = sql.replaceAll("#curOrg#", operate_org);
        }
        sql = sql.replaceAll("#orgs#", orgs);

        // A filled start date keeps a row when either operate_date or sum_date is on or after it.
        // The end date below works the same way, so the two dates may satisfy different bounds.
        if (start_date.equals("")) {
            sql = sql.replace("#start_date#", " 1=1 ");
        } else {
            sql = sql.replace("#start_date#", " (A.operate_date >= "+start_date+
                    " or A.sum_date >= "+start_date+")");
        }


        if (end_date.equals("")) {
            sql = sql.replace("#end_date#", " 1=1 ");
        } else {
            sql = sql.replace("#end_date#", " (A.operate_date <= "+end_date+
                    " or A.sum_date <= "+end_date+")");
        }

        if (info_status.equals("")) {
            sql = sql.replace("#info_status#", " 1 = 1 ");
        } else {
            sql = sql.replace("#info_status#", " A.info_status =  "+info_status);
        }

        if (pk_businesstype.equals("")) {
            sql = sql.replace("#pk_businesstype#", " 1=1 ");
        } else {
            sql = sql.replace("#pk_businesstype#", " A.pk_businesstype = "+pk_businesstype);
        }

        if (serial_no.equals("")) {
            sql = sql.replace("#serial_no#", " 1=1 ");
        } else {
            sql = sql.replace("#serial_no#", " A.serial_no = "+serial_no);
        }

        return sql;
    }

    /**
     * Returns a condition fragment, not a list of keys. The input is reduced to its bare key, then
     * quoted again. For example, ' 'ORG1'' gives im.operate_org in the sm_org subtree that starts
     * with 'ORG1'.
     */
    public String getQueryPkorgs(String pk_org) {
        pk_org = pk_org.replaceAll("'", "");
        pk_org = pk_org.replaceAll("\\p{javaWhitespace}", "");
        //1.查询  当前公司的  下级公司的  信息录入部门或者公司的  主键是什么
        String sql = " im.operate_org in ( select pk_org from sm_org s "
                +" start with s.pk_org = '"+pk_org+"'    connect by prior s.pk_org =  s.parent_pk )";
        return sql;
    }
}
