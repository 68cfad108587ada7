/*
 * Fills the #pk# placeholder of a query according to the session org's level and the transfer type
 * in the condition. For a level-one org that also chose itself, it filters corp_no by the session
 * org's code prefix. Otherwise it inserts a bracketed pk_org filter that still holds a #pk_org#
 * placeholder. transfertype 0 selects alias c, and any other value selects alias ic.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class PsnOrgRepair implements ParamRepair {

    @Override
    public String repair(String sql, Map condition) {
        // The session org is quoted so it can be compared with the condition's pk_org, which is
        // expected to carry quotes. The quotes are stripped again for the bind parameters.
        String pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
        pk_org = "'"+pk_org+"'";
        JdbcTemplate jdbc = new JdbcTemplate(SessionContext.getSessionContext().getDataSource());
        // Both lookups use queryForObject, which throws EmptyResultDataAccessException if the
        // session org has no sm_org row.
        BigDecimal leve = (BigDecimal) jdbc.queryForObject("select  s.org_level  from sm_org s where s.pk_org  = ?", 
                new Object[]{pk_org.replace("'", "")}, BigDecimal.class);
        String org_code = (String)jdbc.queryForObject("select  s.org_code  from sm_org s where s.pk_org  = ?", 
                new Object[]{pk_org.replace("'", "")}, String.class);

        // A missing transfertype key throws a NullPointerException here. An empty one aborts with
        // a BusinessException asking the user to choose a transfer type.
        if (condition.get("transfertype").equals("")) {
            throw new BusinessException("请选择转移类型！");
        }
        String transfertype = ((String)condition.get("transfertype")).trim();
        // Only org_level exactly 1 enters this branch. compareTo ignores scale, so 1.0 also
        // matches.
        if (leve.compareTo(BigDecimal.ONE)==0) {
            //如果等于这个  要制造一个数据
            String org1 = (String)condition.get("pk_org");
            //如果等于这个   这个人又是选择的自己的id  那么 就要制作一个  对应公司编码的 
            if (org1.replace(" ", "").equals(pk_org)) {
                // Spaces are removed from the chosen org before comparing. So ' X ' and 'X' match,
                // but X without quotes does not match 'X'. On a match, LIKE with org_code plus %
                // keeps every corp_no that starts with the session org's code.
                if(transfertype.equals("0"))
                    sql = sql.replace("#pk#"," and c.corp_no like '"+org_code+"%'");
                else
                    sql = sql.replace("#pk#"," and ic.corp_no like '"+org_code+"%'");
            }else{
                // The bracketed text keeps its own #pk_org# placeholder, which this method does
                // not replace.
                if(transfertype.equals("0"))
                    sql = sql.replace("#pk#"," and [c.pk_org = #pk_org#]");
                else
                    sql = sql.replace("#pk#"," and [ic.pk_org = #pk_org#]");
            }
        }else {
            // Orgs above or below level one always get the bracketed pk_org filter, whatever org
            // was chosen.
            if(transfertype.equals("0"))
                sql = sql.replace("#pk#"," and [c.pk_org = #pk_org#]");
            else
                sql = sql.replace("#pk#"," and [ic.pk_org = #pk_org#]");
        }

        return sql;
    }
}
