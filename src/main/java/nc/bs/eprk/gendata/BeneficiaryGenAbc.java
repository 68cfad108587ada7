/*
 * Lists, for one business sum, every beneficiary line of the alter records together with the
 * person, organization and corporation number. The rows form one flat list, and basinfoMap is
 * passed back as paramMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeneficiaryGenAbc extends BaseBusinessBO
  implements GenDataInterface
{
  public Map createApplyData(String pkBusinessSum, Map basinfoMap)
  {
    StringBuffer beneSql = new StringBuffer();

    beneSql.append(" select account_corp_no2 corp_no,so.pk_org,so.org_code,so.org_name,");
    // Identity numbers of length 15 or 18 give id_type 1; any other length, or a null number,
    // falls to 2.
    beneSql.append(" ep.name psn_name, case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
    beneSql.append(" ep.identity_no,");
    beneSql.append(" '1' bene_type,");
    beneSql.append(" beneSub.beneficiary_name bene_name,");
    // The ratio is scaled to a percentage, e.g. 0.25 becomes 25.
    beneSql.append(" beneSub.beneficial_ratio*100 percent,");
    beneSql.append(" id.identity_code idcode,");
    beneSql.append(" beneSub.identity_no id_no,");
    beneSql.append(" beneSub.relation,");
    beneSql.append(" beneSub.gender");
    beneSql.append(" from eprk_beneficiary_alter bene ");
    beneSql.append(" left join eprk_info_manage im on im.pk_info_manage = bene.pk_info_manage");
    beneSql.append(" left join eprk_person ep on bene.pk_person = ep.pk_person");
    beneSql.append(" left join eprk_beneficiary_sub beneSub on beneSub.pk_beneficiary_alter = bene.pk_beneficiary_alter");
    beneSql.append(" left join sm_org so on bene.pk_org = so.pk_org");
    beneSql.append(" left join eprk_identity_type idt on ep.pk_identity_type = idt.pk_identity_type");
    beneSql.append(" left join eprk_identity_type id on beneSub.pk_identity_type = id.pk_identity_type");
    beneSql.append(" left join eprk_corporation corp on so.pk_org = corp.pk_org");
    beneSql.append(" where im.pk_business_sum = ?");

    List personList = getJdbcTemplate().queryForList(beneSql.toString(), new Object[] { pkBusinessSum });
    // Every row receives file_name, its org_name + "_受益人信息"; with an empty result nothing is written.
    for (int i = 0; i < personList.size(); i++) {
      Map map0 = (Map)personList.get(i);
      String fileName = (String)map0.get("org_name") + "_受益人信息";
      map0.put("file_name", fileName);
    }

    Map returnMap = new HashMap();
    returnMap.put("paramMap", basinfoMap);
    returnMap.put("listData", personList);

    return returnMap;
  }
}
