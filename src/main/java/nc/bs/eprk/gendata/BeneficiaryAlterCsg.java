/*
 * Collects, for one business sum, the persons in its beneficiary-alter records and the beneficiary
 * rows stored for persons under the same business sum; both sets are split by pk_org through
 * GenApplyDataBO.partitionList. The person groups form listData, and the first row of each group
 * receives a file_name built from the corporation name and the apply number taken from basinfoMap.
 * The beneficiary groups, the person count and three payment sums go into a new paramMap, so
 * basinfoMap itself is not returned.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class BeneficiaryAlterCsg extends BaseBusinessBO
  implements GenDataInterface
{
  public Map createApplyData(String pkBusinessSum, Map basinfoMap)
  {
    List resultList = new ArrayList();

    BigDecimal tempSum = new BigDecimal("0");
    BigDecimal upinsum = new BigDecimal("0");
    BigDecimal pinsum = new BigDecimal("0");

    StringBuffer personSql = new StringBuffer();

    // One row per beneficiary-alter record of the business sum; gender 1 becomes '1', 2 becomes
    // '0', and any other value, including null, becomes '2'. The left joins keep an alter record
    // even when its level, identity type or corporation is missing, leaving those columns null.
    personSql
      .append("select psn.pk_person,         psn.pk_org,       psn.name,                                                                                                 idt.identity_code,                                                                                        psn.identity_no,                                                                                          decode(psn.gender, 1, '1', 2, '0', '2') gender,                                                            psn.code,                                                                                                 psn.birthday,                                                                                             psn.pk_corp_dept,                                                                                         psn.telephone,                                                                                            le.level_code,                                                                                            psn.employed_date,                                                                                        psn.last_wage_sum,                                                                                        psn.retire_age,                                                                                           psn.ajust_age,                                                                                            psn.address,                                                                                              psn.postcode,                                                                                             psn.email,                                                                                                psn.join_plan_date,                                                                                       psn.join_date,                                                                                            psn.join_status,                                                                                          psn.ajust_year,                                                                                           corp.account_corp_no corp_no,                                                                             corp.name corp_name                                                                                     from eprk_beneficiary_alter eba  left join eprk_info_manage info on info.pk_info_manage=eba.pk_info_manage left join eprk_person psn on eba.pk_person=psn.pk_person            left join eprk_level le on psn.person_type=le.pk_level                                                    left join eprk_identity_type idt on psn.pk_identity_type=idt.pk_identity_type                             left join eprk_corporation corp on psn.pk_org = corp.pk_org                                              where info.pk_business_sum =?                                                                         ");

    List personList = getJdbcTemplate().queryForList(personSql.toString(), new Object[] { pkBusinessSum });
    // Rows are copied in fetch order, so resultList.size() equals the number of alter records
    // found.
    for (int i = 0; i < personList.size(); i++) {
      Map personMap = (Map)personList.get(i);
      resultList.add(personMap);
    }

    StringBuffer benesql = new StringBuffer();
    benesql.append(" select b.name bene_name, ");
    // 1 and 2 map to the Chinese words for male and female; any other gender yields null.
    benesql.append("        decode(b.gender, 1, '男', 2, '女') bene_gender, ");
    benesql.append("        b.birthday, ");
    benesql.append("        b.relation bene_relation, ");
    benesql.append("        b.pk_person, ");
    benesql.append("        iden2.identity_name bene_idtype, ");
    benesql.append("        b.identity_no bene_idno, ");
    benesql.append("        b.percent, ");
    benesql.append("        p.name p_name, ");
    benesql.append("        iden1.identity_name p_idtype, ");
    benesql.append("        p.identity_no p_idno, ");
    benesql.append("        s.org_code, ");
    benesql.append("        s.org_name, ");
    benesql.append("        s.pk_org ");
    // The inner joins drop a beneficiary whose person, info record, either identity type or
    // organization is missing. Rows are selected from eprk_beneficiary through the person's info
    // record, so they are the beneficiaries stored for persons of this business sum.
    benesql.append("   from eprk_beneficiary b ");
    benesql.append("  inner join eprk_person p on p.pk_person = b.pk_person ");
    benesql.append("  inner join eprk_info_manage i on p.pk_info_manage = i.pk_info_manage ");
    benesql.append("  inner join eprk_identity_type iden1 on p.pk_identity_type = ");
    benesql.append("                                         iden1.pk_identity_type ");
    benesql.append("  inner join eprk_identity_type iden2 on b.pk_identity_type = ");
    benesql.append("                                         iden2.pk_identity_type ");
    benesql.append("  inner join sm_org s on p.pk_org = s.pk_org  ");
    benesql.append("  where i.pk_business_sum = ? ");
    Object[] args = { pkBusinessSum };

    List benequeryList = getJdbcTemplate().queryForList(benesql.toString(), args);

    List[] benelists = GenApplyDataBO.partitionList(benequeryList, "pk_org");
    Map paramMap = new HashMap();
    // benelistdata holds the array of per-organization beneficiary lists returned by
    // partitionList.
    paramMap.put("benelistdata", benelists);

    tempSum = upinsum.add(pinsum);

    // person_count counts person rows across all organizations together.
    paramMap.put("person_count", new Integer(resultList.size()));
    paramMap.put("unitPaymentSum", upinsum);
    paramMap.put("psnPaymentSum", pinsum);
    paramMap.put("totalPaymentSum", tempSum);

    // Person rows are split on the same pk_org key as the beneficiaries.
    List[] lists = GenApplyDataBO.partitionList(resultList, "pk_org");

    // Each group must be non-empty, because get(0) is read unconditionally. Example: corp_name
    // "C1" and business_apply_no "A12" give "C1_受益人信息变更_A12"; a null corp_name gives the text
    // "null" at the start.
    for (int i = 0; i < lists.length; i++) {
      List list = lists[i];
      Map map0 = (Map)list.get(0);
      String fileName = (String)map0.get("corp_name") + "_受益人信息变更_" + basinfoMap.get("business_apply_no");
      map0.put("file_name", fileName);
    }

    // listData here is an array of lists, not a single list.
    Map returnMap = new HashMap();
    returnMap.put("paramMap", paramMap);

    returnMap.put("listData", lists);

    return returnMap;
  }
}
