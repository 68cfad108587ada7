/*
 * Produces the export rows for one business sum, choosing between two queries by the draw type of
 * the sum's first info_manage record. The one-draw retirement type runs a single inner-joined
 * query sorted by org_code and plan_code. Every other type runs a left-joined query and then, row
 * by row, looks up the proportion rows of that draw, writing belong_rate, account_belong and
 * sometimes a rewritten memo into the row map. Each row names its template in other_template_flag.
 * Both paths return basinfoMap under paramMap and the rows under listData.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Draw_type;

public class RamDrawGenChinaLife extends BaseBusinessBO implements GenDataInterface {

    @Override
    public Map createApplyData(String pk_business_sum,Map basinfoMap) {
        //获取申请单的领取类型
        List infoList = getHibernateTemplate().find("from Info_manageVO info where info.pk_business_sum = ? ", pk_business_sum);
        // At least one info_manage record must exist for the sum, since an empty result makes
        // get(0) throw. Only the first record's draw_type decides the path for the whole sum.
        String drawType = (String)((Info_manageVO)infoList.get(0)).get("draw_type");
        //定义返回列表
        Map returnMap = new HashMap();
        //定义组织数据的List
        List resultList = new ArrayList();
        //定义查询该计划下申请单的字符串
        StringBuffer personSql =new StringBuffer();
        // A null or unmatched draw type never equals the code string, so it takes the else branch.
        if(Draw_type.RETIRE_ONE_DRAW.getCode().toString().equals(drawType)){
            //查询批量退休导入模板数据
            personSql.append("  select rownum,ebs.business_apply_no,'chinalife/RamDraw2_chinalife' other_template_flag,dw.pk_org,psn.name,psn.plan_code,psn.identity_no,dw.draw_mode,so.org_code,so.org_name, ");
            personSql.append("    dw.draw_avenue,bk.bank_code,dw.other_account_bank,dw.branch_bank_name,dw.province,dw.city,dw.account_name,dw.account_code,");
            personSql.append("       dw.fix_draw_num,                                                  ");
            personSql.append("       dw.once_draw_sum,                                                 ");
            // Frequency codes are re-coded, so for example '03' is emitted as '5'. Any code other
            // than '02', '03' or '05' yields NULL.
            personSql.append("       decode(dw.draw_freq, '02', '2', '03', '5', '05', '1') draw_freq  ");
            // These comma joins are inner joins. A draw lacking its person, bank, org, info or
            // business sum row is left out, unlike in the left-joined query of the other branch.
            personSql.append("  from eprk_draw dw,eprk_person psn,eprk_bank bk,eprk_info_manage info,sm_org so,eprk_business_sum ebs ");
            personSql.append("  where dw.pk_person = psn.pk_person and ");
            personSql.append("        dw.pk_bank = bk.pk_bank and ");
            personSql.append("        dw.pk_org = so.pk_org and ");
            personSql.append("        dw.pk_info_manage = info.pk_info_manage and ");
            personSql.append("        ebs.pk_business_sum = info.pk_business_sum and ");
            personSql.append("        info.pk_business_sum = ? ");
            personSql.append("  order by org_code, plan_code");
            List personList = getJdbcTemplate().queryForList(personSql.toString(), new Object[] {pk_business_sum});
            // Rows from this branch are returned exactly as queried, with no per-row proportion
            // processing.
            returnMap.put("paramMap", basinfoMap);
            returnMap.put("listData", personList);
        }else{
            //查询领取导入模板
            personSql.append("select rownum,                                                           ");
            personSql.append("       ebs.business_apply_no,                                            ");
            personSql.append("       'chinalife/RamDraw1_chinalife' other_template_flag,               ");
            personSql.append("       dw.pk_org,                                                        ");
            personSql.append("       psn.name,                                                         ");
            personSql.append("       psn.plan_code,                                                    ");
            personSql.append("       psn.identity_no,                                                    ");
            // pk_draw is read back in the loop below to find the proportion rows of each draw.
            personSql.append("       dw.pk_draw,                                                   ");
            //领取通道
            personSql.append("       dw.draw_avenue,                                                   ");
            //扣缴方式
            personSql.append("       decode(dw.manager_mode,                                           ");
            personSql.append("              '01',                                                      ");
            personSql.append("              '代缴',                                                    ");
            personSql.append("              '02',                                                      ");
            personSql.append("              '内扣',                                                    ");
            personSql.append("              '03',                                                      ");
            personSql.append("              '其他',                                                    ");
            personSql.append("              '04',                                                      ");
            personSql.append("              '依照合同',                                                ");
            // The final '' is the default for every manager_mode code other than '01' to '04'.
            personSql.append("              '') manager_mode,                                          ");
            //下面为银行信息
            personSql.append("       bk.bank_code,                                                     ");
            personSql.append("       dw.branch_bank_name,                                              ");
            personSql.append("       dw.province,                                                      ");
            personSql.append("       dw.city,                                                          ");
            personSql.append("       dw.account_name,                                                  ");
            personSql.append("       dw.account_code,                                                  ");
            //特殊account处理
            personSql.append("       dw.vest_mode,                                                     ");
            //特殊account判断原因
            personSql.append("       '' reason,                                                       ");
            //备注
            personSql.append("       dw.memo                                                           ");
            personSql.append("  from eprk_draw dw                                                      ");
            personSql.append("  left join sm_org so                                                    ");
            personSql.append("    on so.pk_org = dw.pk_org                                             ");
            personSql.append("  left join eprk_person psn                                              ");
            personSql.append("    on psn.pk_person = dw.pk_person                                      ");
            personSql.append("  left join eprk_bank bk                                                 ");
            personSql.append("    on bk.pk_bank = dw.pk_bank                                                ");
            personSql.append("  left join eprk_info_manage info                                        ");
            personSql.append("    on info.pk_info_manage = dw.pk_info_manage                           ");
            personSql.append("  left join eprk_business_sum ebs                                        ");
            personSql.append("    on ebs.pk_business_sum = info.pk_business_sum                        ");
            // The where clause on info discards draws without a matching info row, so the left
            // join to info acts as an inner join.
            personSql.append(" where info.pk_business_sum = ?                                          ");

            // The loop issues one extra proportion query per draw row, so the query count grows
            // with the number of rows.
            List personList = getJdbcTemplate().queryForList(personSql.toString(), new Object[]{pk_business_sum});
            //往list添加信息
            for(int i=0 ;i < personList.size() ; i++){
                //个人list
                Map personMap = (Map) personList.get(i);
                //拿到draw主键查询
                String pk_draw = (String)personMap.get("pk_draw");
                //查询個人領取下账户归属比例信息
                StringBuffer vestSql = new StringBuffer();
                vestSql.append("select acc.code, bp.belong_rate ");
                vestSql.append("from eprk_belong_proportion bp, eprk_accounttype acc ");
                vestSql.append("where bp.pk_accounttype = acc.pk_accounttype and ");
                vestSql.append("bp.source_bill = ? ");
                // Proportion rows link to the draw through source_bill. Each row holds an account
                // type code and its belong_rate.
                List vestList = getJdbcTemplate().queryForList(vestSql.toString(),new Object[]{pk_draw});
                //没有数据时不处理
                if(vestList == null || vestList.size() == 0){}
                else if(vestList.size() == 1){
                    //只有一个科目时，直接取其归属比例
                    BigDecimal vestPercent = (BigDecimal)((Map)vestList.get(0)).get("belong_rate");
                    personMap.put("belong_rate", vestPercent);
                }else{
                    //用来拼接account的string
                    Map accMap = new HashMap();
                    StringBuffer splitAcc = new StringBuffer();
                    // Builds code:rate pairs joined by semicolons, with none after the last pair.
                    // For example, rows (A, 60) and (B, 40) give A:60;B:40.
                    for(int k=0;k<vestList.size();k++){
                        accMap = (Map) vestList.get(k);
                        splitAcc.append(accMap.get("code"));
                        splitAcc.append(":");
                        splitAcc.append(accMap.get("belong_rate"));
                        if(!(k==vestList.size()-1)){
                            splitAcc.append(";");
                        }
                    }
                    //标志位判断百分比是否都相等
                    boolean flag = false;
                    BigDecimal vestPercent = (BigDecimal)((Map)vestList.get(0)).get("belong_rate");
                    // Each later rate is compared with the first using compareTo, which ignores
                    // scale, so 50 and 50.00 count as equal. The first difference sets flag and
                    // ends the scan. Rates must be non-null, because compareTo throws on null.
                    for(int j=1;j<vestList.size();j++){
                        Map vestMap = (Map)vestList.get(j);
                        BigDecimal vtPercent = (BigDecimal)vestMap.get("belong_rate");
                        if(vestPercent.compareTo(vtPercent)!=0){
                            flag = true;
                            break;
                        }
                    }
                    //比例不全相等时
                    if(flag){
                        //将原备注中的逗号变为分号
                        personMap.put("belong_rate", null);
                        Object memo = personMap.get("memo");
                        if(memo != null){
                            personMap.put("memo", memo.toString().replaceAll(",",";"));
                        }
                        personMap.put("account_belong", splitAcc);
                    }else{
                        // Equal rates, such as 50 and 50, collapse to belong_rate 50.
                        // account_belong is put as null here rather than left absent.
                        personMap.put("belong_rate", vestPercent);
                        personMap.put("account_belong", null);
                    }
                }
                resultList.add(personMap);
            }
            returnMap.put("paramMap", basinfoMap);
            // personList is what gets returned. Its maps are the same objects changed in the loop,
            // so the added keys reach the caller.
            returnMap.put("listData", personList);
        }
        return returnMap;
    }
}
