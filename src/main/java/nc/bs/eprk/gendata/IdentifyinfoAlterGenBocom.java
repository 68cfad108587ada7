/*
 * Builds the detail data for a personal identity-change application. It first maps each
 * corporation account number that several corporations share under the current top-level org to
 * the row with the lowest org level. It then loads the change rows of the given business summary
 * and, where a row's account number is shared, replaces that row's org_name with the chosen
 * corporation's name. The result carries the caller's basinfoMap as paramMap and the flat row list
 * as listData, with the file name written into the first row.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交通银行个人客户身份信息变更
 *
 */
public class IdentifyinfoAlterGenBocom extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum ,Map basinfoMap) {
		Map returnMap = new HashMap();
		Map alterMap  = null;
		// The group org from the client environment is the only parameter of the first query, so
		// only corporations whose org has that one_level_org are counted.
		String pk_group_org = getGroup_org(getClientENV().getPk_org());
		//取法定帐户号相同的用户
		StringBuffer sameSql = new StringBuffer();
		sameSql.append("select ec.corp_no,ec.name,ec.pk_org,ec.account_corp_no,so.pk_org,so.org_level from eprk_corporation ec ");
		sameSql.append("       left join sm_org so on so.pk_org = ec.pk_org ");
		sameSql.append("       where ec.account_corp_no in(");
		sameSql.append("	   select account_corp_no");
		sameSql.append("       from (select count(ec.account_corp_no) same_no, ec.account_corp_no");
		sameSql.append("       from eprk_corporation ec");
		sameSql.append("        where ec.pk_org in (select so.pk_org from sm_org so");
		sameSql.append("       where so.one_level_org = ?)");
		sameSql.append("       group by ec.account_corp_no) a");
		sameSql.append("       where a.same_no > 1) ");
		List sameList = getJdbcTemplate().queryForList(sameSql.toString(),new Object[] {pk_group_org});
		Map sameMap = new HashMap();
		for(int i=0;i<sameList.size();i++){
			Map map = (Map)sameList.get(i);
			if(sameMap.containsKey(map.get("account_corp_no"))){
				Map m = (Map)sameMap.get(map.get("account_corp_no"));
				// Keeps the row with the smaller org_level for each account number: stored 3 and
				// incoming 2 replaces it, while stored 2 and incoming 3 does not. Equal levels
				// keep the first row. Both levels must be non-null numeric text or parseInt
				// throws.
				if(Integer.parseInt(m.get("org_level").toString()) > Integer.parseInt(map.get("org_level").toString())){
					sameMap.put(map.get("account_corp_no"), map);
				}
			}else{
				sameMap.put(map.get("account_corp_no"), map);
			}
		}
		
		// Each CASE pair gives empty strings for both the new and the old value when a field is
		// unchanged, so only an altered name, identity type or number shows in the sheet.
		String sql = 
			"select so.org_name,"+
			"ec.corp_customer_no,"+
			"ep.customer_no, ep.pk_corp_dept,"+
			"ec.account_corp_no, "+
			"case when t.name_sub=t.name_before then '' else t.name_sub end psn_name, "+
			"case when t.name_sub=t.name_before then '' else t.name_before end old_psn_name, "+
			"case when t.pk_identity_type=t.pk_identity_type_before then '' else eit.identity_code end id_type, "+
			"case when t.pk_identity_type=t.pk_identity_type_before then '' else eitb.identity_code end old_id_type, "+
			"case when t.identity_no_sub=t.identity_no_before then '' else t.identity_no_sub end identity_no, "+
			"case when t.identity_no_sub=t.identity_no_before then '' else t.identity_no_before end old_identity_no "+
			"from eprk_identifyinfo_alter t inner join eprk_person ep on ep.pk_person=t.pk_person "+
			"inner join eprk_info_manage eim on eim.pk_info_manage=t.pk_info_manage "+
			"inner join eprk_business_sum ebs on ebs.pk_business_sum=eim.pk_business_sum "+
			"inner join sm_org so on so.pk_org = t.pk_org "+
			"inner join eprk_corporation ec on ec.pk_org = t.pk_org "+
			"inner join eprk_identity_type eit on eit.pk_identity_type=t.pk_identity_type "+
			"inner join eprk_identity_type eitb on eitb.pk_identity_type=t.pk_identity_type_before "+
			"where ebs.pk_business_sum=?";
		List personList = getJdbcTemplate().queryForList(sql.toString(), new Object[] { pkBusinessSum });
		
		for(int i=0;i<personList.size();i++){
			Map map = (Map)personList.get(i);
			if(sameMap.containsKey(map.get("account_corp_no"))){
				Map m = (Map)sameMap.get(map.get("account_corp_no"));
				map.put("org_name", m.get("name"));
			}
		}
		
		// Requires at least one row for the business summary; an empty list makes get(0) throw.
		Map map0 = (Map)personList.get(0);
		String fileName = "个人客户变更明细表";
		map0.put("file_name", fileName);
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", personList);
		return returnMap;
	}

	
}
