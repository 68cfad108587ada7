/*
 * Fills the #token# placeholders of a person query's SQL template from a map of filter values and
 * returns the rewritten string. Each filter token becomes either a predicate on the person alias p
 * (or ep, it) or the always-true 1 = 1, so the WHERE chain still parses. When a contribution start
 * month is given, the person_month_contr definition becomes a CTE, and each month in the range
 * adds two cash columns and two left joins. Last, the group's valid Person custom fields are added
 * as select columns, with one left join per reference field.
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
 * Implements ParamRepair, so it can be built by class name and driven through repair, as
 * getParamRepairedSql does below for the nested query.
 */
public class PersonInfoRepair extends BaseBusinessBO implements ParamRepair {
    public String repair(String sql, final Map condition) {
        // Session client org. It roots the org subtree whenever the condition carries no pk_org.
        final String de_pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
        // Values are spliced into SQL as given, so they must already carry their SQL quoting, as
        // the comparison with "'Y'" below implies. pk_plan, plan_code, identity type and number,
        // person status, name and both effect dates must be present, because .equals on a missing
        // one throws NullPointerException.
        final String pk_plan = (String) condition.get("pk_plan");
        final String pk_org = (String) condition.get("pk_org");
        final String plan_code = (String) condition.get("plan_code");
        final String identity_type = (String) condition.get("pk_identity_type");
        final String identity_no = (String) condition.get("identity_no");
        final String person_status = (String) condition.get("person_status");
        final String name = (String) condition.get("name");
        final String be_effect_date = (String) condition.get("be_effect_date");
        final String af_effect_date = (String) condition.get("af_effect_date");

        final String isContainSub = (String) condition.get("isContainSub");
        // 开始月
        final String contr_begin_date = (String) condition.get("contr_begin_date");
        // 结束月
        final String contr_end_date = (String) condition.get("contr_end_date");

        // There are ten numbered slots for each kind of user-defined column. Map keys are upper
        // case with a MIN, MAX, BEGIN or END prefix, while the tokens are lower case. For example,
        // i = 3 with MINNUM_DEFINE3 = 5 turns #min_num_define3# into p.num_define3 >= 5. The
        // closing # keeps #char_define1# from matching inside #char_define10#.
        int definenum = 10;
        for (int i = 1; i <= definenum; i++) {
            String char_define_name = "char_define" + i;
            String char_define = (String) condition.get(char_define_name.toUpperCase());
            // A missing or blank slot becomes 1 = 1 rather than being removed, so the AND keywords
            // around the token in the template stay valid.
            if ((char_define == null) || (char_define.trim().equals(""))) {
                sql = sql.replace("#char_define" + i + "#", " 1 = 1 ");
            } else {
                sql = sql.replace("#char_define" + i + "#", " p." + "char_define" + i + " = " + char_define);
            }

            String num_define_name = "num_define" + i;
            String num_define_min = (String) condition.get("MIN" + num_define_name.toUpperCase());
            if ((num_define_min == null) || (num_define_min.trim().equals(""))) {
                sql = sql.replace("#min_num_define" + i + "#", " 1 = 1 ");
            } else {
                sql = sql.replace("#min_num_define" + i + "#", " p." + "num_define" + i + " >= " + num_define_min);
            }
            String num_define_max = (String) condition.get("MAX" + num_define_name.toUpperCase());
            if ((num_define_max == null) || (num_define_max.trim().equals(""))) {
                sql = sql.replace("#max_num_define" + i + "#", " 1 = 1 ");
            } else {
                sql = sql.replace("#max_num_define" + i + "#", " p." + "num_define" + i + " <= " + num_define_max);
            }

            String date_define_name = "date_define" + i;
            String date_define_begin = (String) condition.get("BEGIN" + date_define_name.toUpperCase().toString());
            if ((date_define_begin == null) || (date_define_begin.trim().equals(""))) {
                sql = sql.replace("#begin_date_define" + i + "#", " 1 = 1 ");
            } else {
                sql = sql.replace("#begin_date_define" + i + "#", " p." + "date_define" + i + " >= " + date_define_begin);
            }

            String date_define_end = (String) condition.get("END" + date_define_name.toUpperCase());
            if ((date_define_end == null) || (date_define_end.trim().equals(""))) {
                sql = sql.replace("#end_date_define" + i + "#", " 1 = 1 ");
            } else {
                sql = sql.replace("#end_date_define" + i + "#", " p." + "date_define" + i + " <= " + date_define_end);
            }

            String pk_define_name = "pk_define" + i;
            String pk_define = (String) condition.get(pk_define_name.toUpperCase());
            if ((pk_define == null) || (pk_define.trim().equals(""))) {
                sql = sql.replace("#pk_define" + i + "#", " 1 = 1 ");
            } else {
                sql = sql.replace("#pk_define" + i + "#", " p." + "pk_define" + i + " = " + pk_define);
            }
        }

        // Without a start month, the CTE, the cash columns and the joins are all removed; an end
        // month on its own has no effect.
        if (StringUtils.isBlank(contr_begin_date)) {
            sql = sql.replace("#contrinfotemptable#", "");
            sql = sql.replace("#contrinfofields#", "");
            sql = sql.replace("#contrinfoleftjoin#", "");
        } else {
            sql = addContr_infos(sql, contr_begin_date, contr_end_date);
        }

        // 方案ID
        if (pk_plan.equals("")) {
            sql = sql.replace("#pk_plan#", " 1 = 1");
        } else {
            sql = sql.replace("#pk_plan#", " ep.pk_plan=" + pk_plan);
        }
        // 证件类型
        if (identity_type.equals("")) {
            sql = sql.replace("#identity_type#", " 1 = 1");
        } else {
            sql = sql.replace("#identity_type#", " it.pk_identity_type = " + identity_type);
        }
        // 证件号码
        if (identity_no.equals("")) {
            sql = sql.replace("#identity_no#", " 1 = 1");
        } else {
            // Takes the second-to-last character, which for a quoted value such as '...X' is the
            // last character inside the quotes. If that character is x or X, both cases are
            // matched. Values shorter than two characters throw.
            String in = identity_no.substring(identity_no.length() - 2, identity_no.length() - 1);
            if (in.equalsIgnoreCase("x")) {
                sql = sql.replace("#identity_no#", " (p.identity_no = " + identity_no.toLowerCase() + "or" + " p.identity_no = "
                        + identity_no.toUpperCase() + ")");
            } else {
                sql = sql.replace("#identity_no#", " p.identity_no = " + identity_no);
            }
        }

        // 计划编码
        if (plan_code.equals("")) {
            sql = sql.replace("#plan_code#", " 1 = 1");
        } else {
            sql = sql.replace("#plan_code#", " p.plan_code = " + plan_code);
        }

        // 参保状态
        if (person_status.equals("")) {
            sql = sql.replace("#person_status#", " 1 = 1");
        } else {
            sql = sql.replace("#person_status#", " p.person_status = " + person_status);
        }

        // 管理机构
        if ("'Y'".equals(isContainSub)) {
            if (("").equals(pk_org) || pk_org == null) {
                sql = sql.replace("#pk_org#", " p.pk_org in (select pk_org from sm_org so " + " start with so.pk_org = '" + de_pk_org
                        + "' connect by prior so.pk_org = so.parent_pk)");//包含本级和下级
            } else {
                sql = sql.replace("#pk_org#", " p.pk_org in (select pk_org from sm_org so " + " start with so.pk_org = " + pk_org
                        + " connect by prior so.pk_org = so.parent_pk)");

            }
        } else {
            // Without sub-orgs, a blank pk_org still expands to the session org's whole subtree.
            // Only an explicit pk_org narrows the filter to an exact match.
            if (("").equals(pk_org) || pk_org == null) {
                sql = sql.replace("#pk_org#", " p.pk_org in (select pk_org from sm_org so " + " start with so.pk_org = '" + de_pk_org
                        + "' connect by prior so.pk_org = so.parent_pk)");
            } else {
                sql = sql.replace("#pk_org#", " p.pk_org = " + pk_org);

            }
        }
        // 姓名
        if (name.equals("")) {
            sql = sql.replace("#name#", " 1 = 1");
        } else {
            // name is used as a LIKE pattern, so any wildcards must already be in the value.
            sql = sql.replace("#name#", " p.name like " + name);
        }
        // 生效是起始日期
        if (be_effect_date.equals("")) {
            sql = sql.replace("#be_effect_date#", " 1 = 1");
        } else {
            sql = sql.replace("#be_effect_date#", " p.effect_date >= " + be_effect_date);
        }

        // 生效截止日期
        if (af_effect_date.equals("")) {
            sql = sql.replace("#af_effect_date#", " 1 = 1");
        } else {
            sql = sql.replace("#af_effect_date#", " p.effect_date <= " + af_effect_date);
        }

        // Custom columns depend only on the session's group, not on the condition map.
        sql = this.addCustomFields(sql);
        return sql;
    }

    /**
     * Loads the group's valid Person custom fields in field_order. It fills #customfields# with
     * one select column per field and #customfieldsleftjoin# with one join per reference field;
     * with no fields, both tokens are cleared.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private String addCustomFields(final String sql) {
        String sqlnew = sql;
        // Custom fields are looked up under the org that getGroup_org returns for the client org,
        // not under the pk_org filter.
        String pk_group = this.getGroup_org(this.getClientENV().getPk_org());
        final List custom_fields = getHibernateTemplate().find(
                "from Custom_fieldVO where pk_businesstype = ? and pk_org = ?  and field_status = ? order by field_order",
                new Object[]{"Person", pk_group, Field_status.VALID.getShort()});

        if (custom_fields.size() == 0) {
            sqlnew = sqlnew.replace("#customfields#", "");
            sqlnew = sqlnew.replace("#customfieldsleftjoin#", "");
        } else {
            StringBuffer selectStrBuf = new StringBuffer();

            List<CustomRefInfo> customreffieldinfos = new ArrayList<CustomRefInfo>();
            for (Iterator iterator = custom_fields.iterator(); iterator.hasNext();) {
                Custom_fieldVO fieldVO = (Custom_fieldVO) iterator.next();
                // 如果是参照
                if (Field_type.REF.getShort().equals(fieldVO.getField_type())) {
                    CustomRefInfo refinfo = new CustomRefInfo();
                    refinfo.field = fieldVO.getField_name().toLowerCase();

                    refinfo.refalias = "ref_" + fieldVO.getField_name().substring(3).toLowerCase();
                    refinfo.mastertablealias = "p";
                    refinfo.group_org = pk_group;
                    customreffieldinfos.add(refinfo);

                    selectStrBuf.append(" ," + refinfo.refalias + ".name " + refinfo.refalias + "_" + "name");

                }
                else {
                    // Plain fields are read straight from alias p, lower-cased.
                    selectStrBuf.append(" ," + "p" + "." + fieldVO.getField_name().toLowerCase());
                }
            }
            sqlnew = sqlnew.replace("#customfields#", selectStrBuf.toString());
            // Only reference fields need joins, so a list of plain fields still clears the join
            // token.
            if (customreffieldinfos.size() == 0) {
                sqlnew = sqlnew.replace("#customfieldsleftjoin#", "");

            } else {
                StringBuffer customfieldsleftjoin = new StringBuffer();
                for (Iterator iterator = customreffieldinfos.iterator(); iterator.hasNext();) {
                    CustomRefInfo refinfo = (CustomRefInfo) iterator.next();
                    customfieldsleftjoin.append(refinfo.buildLeftjoin());
                    customfieldsleftjoin.append("\r\n");

                }
                sqlnew = sqlnew.replace("#customfieldsleftjoin#", customfieldsleftjoin.toString());

            }

        }

        return sqlnew;
    }

    /**
     * Per-field data for one left join onto the custom reference data. addCustomFields fills it
     * and buildLeftjoin reads it.
     */
    private class CustomRefInfo {
        private String templatetable;
        String refalias;
        String field;
        String mastertablealias;
        String group_org;

        /**
         * Builds the subquery text once per instance and caches it with #group_org# and
         * #fieldname# still in place. This works because buildLeftjoin substitutes into the
         * returned string, not into the cached one.
         */
        private String getTemplatetable() {
            if (templatetable == null) {
                StringBuffer tableTemp = new StringBuffer();

                tableTemp.append(" (select a.* from eprk_custom_refdata a inner join eprk_custom_ref r on a.pk_custom_ref = r.pk_custom_ref ");
                // Joining the custom field definition narrows the reference data to the list bound
                // to this Person field for the group.
                tableTemp.append(" inner join eprk_custom_field f on f.pk_org = #group_org# and f.pk_businesstype = 'Person' ");
                tableTemp.append(" and f.field_name = #fieldname# ");
                tableTemp.append(" and f.pk_custom_ref = r.pk_custom_ref) ");

                templatetable = tableTemp.toString();

            }
            return templatetable;
        }

        private String buildLeftjoin() {
            StringBuffer leftjoinpart = new StringBuffer();
            leftjoinpart.append(" left join ");
            String tableTemp = getTemplatetable();
            // Both values are quoted here. The field name is upper-cased because field holds the
            // lower-case form.
            tableTemp = tableTemp.replace("#group_org#", "'" + group_org + "'");
            tableTemp = tableTemp.replace("#fieldname#", "'" + field.toUpperCase() + "'");
            // The result has the shape: left join (subquery) ref_code on p.xyzcode =
            // ref_code.pk_custom_refdata.
            leftjoinpart.append(tableTemp).append(refalias);
            leftjoinpart.append(" on ").append(mastertablealias).append(".").append(field).append(" = ").append(refalias).append(".")
                    .append("pk_custom_refdata  ");
            return leftjoinpart.toString();
        }

    }

    /**
     * The person_month_contr definition, repaired with only the two dates, becomes the CTE
     * contr_info, and every month in the range is then joined from it twice.
     */
    private String addContr_infos(final String sql, String contr_begin_date, String contr_end_date) {
        QueryDefVO querydefvo = this.getQueryDefVO("person_month_contr");

        Map condition = new HashMap();
        condition.put("contr_begin_date", contr_begin_date);
        condition.put("contr_end_date", contr_end_date);
        // The nested definition names its own repair class, which getParamRepairedSql instantiates
        // and applies.
        String contrsql = this.getParamRepairedSql(querydefvo.getParamrepairClass(), querydefvo.getSql(), condition);

        String sqlnew = sql.replace("#contrinfotemptable#", "with contr_info as ( " + contrsql + ") ");
        // 根据参数抽取月份
        String[] monthes = this.cacuMonthes(contr_begin_date, contr_end_date);

        // 生成表名
        String[] contrtablenames = new String[monthes.length * 2];
        // Two aliases per month, with even indexes personal and odd indexes employer, so index i
        // belongs to month i / 2. For 2020-01 to 2020-02 this gives contr202001_p, contr202001_c,
        // contr202002_p and contr202002_c.
        for (int i = 0; i < contrtablenames.length; i++) {
            if (i % 2 == 0) {
                // 个人部分
                contrtablenames[i] = "contr" + monthes[i / 2].replace("-", "") + "_" + "p";
            } else {
                // 单位部分
                contrtablenames[i] = "contr" + monthes[i / 2].replace("-", "") + "_" + "c";
            }

        }

        StringBuffer contrfieldsBuf = new StringBuffer();
        for (int i = 0; i < contrtablenames.length; i++) {
            // Each alias adds its cash column under the alias name, e.g. ,contr202001_p.cash
            // contr202001_p.
            contrfieldsBuf.append("," + contrtablenames[i] + ".cash " + contrtablenames[i]);
        }
        sqlnew = sqlnew.replace("#contrinfofields#", contrfieldsBuf.toString());

        for (int i = 0; i < contrtablenames.length; i++) {
            contrfieldsBuf.append(contrtablenames[i] + ".cash " + contrtablenames[i] + ",");
        }
        // 生成leftjoin部分
        StringBuffer contrjoinBuffer = new StringBuffer();

        // Each join matches on person and the quoted month, and contr_type 3 or 2 selects the
        // personal or employer row. Being left joins, a person with no row for a month gets null
        // cash rather than being dropped.
        for (int i = 0; i < contrtablenames.length; i++) {
            contrjoinBuffer.append(" left join contr_info ").append(contrtablenames[i]).append("   on p.pk_person = ")
                    .append(contrtablenames[i]).append(".pk_person ").append(" and ").append(contrtablenames[i]).append(".contr_month = ")
                    .append(" '").append(monthes[i / 2]).append("' ");
            if (i % 2 == 0) {
                // 个人部分
                contrjoinBuffer.append(" and ").append(contrtablenames[i]).append(".contr_type = 3 ");
            } else {
                // 单位部分
                contrjoinBuffer.append(" and ").append(contrtablenames[i]).append(".contr_type = 2 ");
            }
            contrjoinBuffer.append("\n");
        }

        sqlnew = sqlnew.replace("#contrinfoleftjoin#", contrjoinBuffer.toString());
        return sqlnew;
    }

    /**
     * 根据开始时间和结束时间抽取月份字符串
     */
    private String[] cacuMonthes(String contr_begin_date, String contr_end_date) {
        // Quotes are stripped first, then the year is characters 0-3 and the month characters 5-6,
        // so '2020-01-15' gives 2020 and 1.
        int byear = Integer.valueOf(contr_begin_date.replaceAll("'", "").substring(0, 4));
        int bmonth = Integer.valueOf(contr_begin_date.replaceAll("'", "").substring(5, 7));

        // A blank end date yields just the start month.
        if (StringUtils.isBlank(contr_end_date)) contr_end_date = contr_begin_date;
        int eyear = Integer.valueOf(contr_end_date.replaceAll("'", "").substring(0, 4));
        int emonth = Integer.valueOf(contr_end_date.replaceAll("'", "").substring(5, 7));

        Month beginmonth = new Month(bmonth, byear);
        Month endmonth = new Month(emonth, eyear);

        List monthList = new ArrayList();

        DecimalFormat monthformat = new DecimalFormat("00");
        // Steps through JFreeChart Months with both ends included, producing yyyy-MM with a
        // zero-padded month. An end before the start gives an empty array, and then no cash
        // columns or joins are added.
        for (Month month = beginmonth; month.compareTo(endmonth) <= 0; month = (Month) month.next()) {
            monthList.add(month.getYearValue() + "-" + monthformat.format(month.getMonth()));
        }
        return (String[]) monthList.toArray(new String[0]);

    }

    /**
     * Prints the 43 months from 1999-09 to 2003-03, then the last day of February 1999
     * (1999-02-28) in the local time zone.
     */
    public static void main(String[] args) {
        String[] months = new PersonInfoRepair().cacuMonthes("1999-09-09", "2003-03-01");
        System.out.printf(" qqq%sff ", Arrays.toString(months));
        System.out.println();
        System.out.println(new SimpleDateFormat("yyyy-MM-dd").format(new Month(2, 1999).getEnd()));
    }

    /**
     * Reads the definition from query/querydef/<id>.xml through QueryUtils.
     */
    public QueryDefVO getQueryDefVO(String queryId) {
        QueryDefVO querydefvo = QueryUtils.xml2QueryDef("query/querydef/" + queryId + ".xml");
        return querydefvo;
    }

    /**
     * Instantiates the named ParamRepair by reflection, which needs a public no-arg constructor,
     * and applies it. A blank class name returns sql unchanged; any failure is printed and
     * rethrown as a BusinessException carrying the cause's message.
     */
    private String getParamRepairedSql(String paramrepairClass, String sql, Map condition) {
        if (paramrepairClass != null && paramrepairClass.length() > 0) {
            try {
                ParamRepair paramRepair = (ParamRepair) Class.forName(paramrepairClass).newInstance();
                sql = paramRepair.repair(sql, condition);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new BusinessException(ex.getMessage());
            }
        }
        return sql;
    }
}
