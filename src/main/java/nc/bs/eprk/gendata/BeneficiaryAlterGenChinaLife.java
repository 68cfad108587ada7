/*
 * Returns, for one business sum, the beneficiary lines of every beneficiary-alter record as one
 * flat list, with the caller's basinfoMap passed back as paramMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeneficiaryAlterGenChinaLife extends BaseBusinessBO
  implements GenDataInterface
{
  public Map createApplyData(String pk_business_sum, Map basinfoMap)
  {
    // The left joins give one row per beneficiary line of each alter record, and an alter record
    // with no lines still gives one row with the bs columns null. The person, organization and
    // apply number repeat on every line of the same alter record. rownum numbers the rows in fetch
    // order, and gender 1 becomes '1' and 2 becomes '0'.
    String sql = "select rownum, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t          ebs.business_apply_no,                                                                    ep.name,                                                                                  ep.plan_code,                                                                             ep.identity_no,                                                                             so.org_code,                                                                              so.org_name,                                                                              bs.sequence,                                                                              bs.beneficiary_name,                                                                      decode(bs.gender, 1, '1', 2, '0', '') gender,                                             bs.birthday,                                                                              it.identity_code,                                                                         bs.identity_no,                                                                           bs.beneficial_ratio,                                                                      bs.relation                                                                          from eprk_beneficiary_alter ba                                                            left join eprk_beneficiary_sub bs on bs.pk_beneficiary_alter = ba.pk_beneficiary_alter    left join eprk_info_manage info on info.pk_info_manage = ba.pk_info_manage                left join eprk_business_sum ebs on ebs.pk_business_sum = info.pk_business_sum             left join eprk_person ep on ep.pk_person=ba.pk_person                                     left join sm_org so on so.pk_org = ba.pk_org                                              left join eprk_identity_type it on it.pk_identity_type = bs.pk_identity_type              where info.pk_business_sum=?                                                           ";

    // Unlike the other generators here, this list is neither partitioned by organization nor given
    // a file_name.
    List list = getJdbcTemplate().queryForList(sql, new Object[] { pk_business_sum });
    Map returnMap = new HashMap();

    returnMap.put("paramMap", basinfoMap);
    returnMap.put("listData", list);
    return returnMap;
  }
}
