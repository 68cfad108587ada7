/*
 * Chooses the data set by the business type of the given summary. Identity changes and basic
 * person-info changes each run their own query, stamp every row with a validate_date, split the
 * rows by pk_org through GenApplyDataBO.partitionList and write a formatted payment_ym into the
 * caller's basinfoMap. Both return the same paramMap/listData shape. Both queries also emit name,
 * identity_no, id_type and their new_ and _b counterparts, so one template can read either.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;
import nc.vo.eprk.Business_sumVO;

/**
 * 身份信息变更及人员基本信息变更
 *
 */
public class IdentifyinfoAlterGenCmb extends BaseBusinessBO implements
		GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		String pk_businesstype = null;
		List infomanageList = getHibernateTemplate()
				.find(" from Business_sumVO where pk_business_sum = ? ",
						new Object[] { pkBusinessSum });
		// Null is returned when no summary matches, or when its business type is neither
		// IdentifyinfoAlter nor PersoninfoAlter, so callers must handle a null result.
		if (null != infomanageList && infomanageList.size() > 0) {
			Business_sumVO sumVO = (Business_sumVO) infomanageList.get(0);
			pk_businesstype = sumVO.getPk_businesstype().getPk();
			if (null != pk_businesstype
					&& pk_businesstype.equals("IdentifyinfoAlter")) {
				return getIdentifyinfoAlterData(pkBusinessSum, basinfoMap);
			} else if (null != pk_businesstype
					&& pk_businesstype.equals("PersoninfoAlter")) {
				return getPersoninfoAlterData(pkBusinessSum, basinfoMap);
			}else{
				return null;
			}

		} else {
			return null;
		}
		
	}

	/**
	 * 获取信息修改中的身份信息更改数据
	 * 
	 * @param pkBusinessSum
	 */
	public Map getIdentifyinfoAlterData(String pkBusinessSum, Map basinfoMap) {
		// The workday is read once here for payment_ym and again for each row below, so each row's
		// validate_date comes from a separate getWorkday call.
		String period = getWorkday();
		 
		StringBuffer psnSql = new StringBuffer();
		// For one fixed identity-type key the number is upper-cased in both the new and the
		// current value, so the printed numbers share case; numbers of other types pass through as
		// stored.
		psnSql.append(" select eia.name_sub new_name, "+
				" case eia.pk_identity_type "+
				" when '0001AA1000000000IK7N' "+
				" then upper(eia.identity_no_sub) "+
				"  else eia.identity_no_sub    "+
				"  end  as new_identity_no  "+
				",eit1.identity_code  id_type_b, eia.pk_person  ,");//查询修改后信息

		psnSql.append(" o.pk_org,o.org_code,o.org_name,ep.name,  case ep.pk_identity_type when '0001AA1000000000IK7N' then upper(ep.identity_no) else ep.identity_no end  as identity_no  ,eit.identity_code id_type");// 查询变更前信息
		psnSql.append(" from eprk_identifyinfo_alter eia");
		// 和信息管理，身份信息表，机构，人员表关联
		psnSql.append(" left join eprk_info_manage eim on eia.pk_info_manage=eim.pk_info_manage");
		psnSql.append(" left join sm_org o on o.pk_org=eia.pk_org");
		psnSql.append(" left join eprk_person ep on ep.pk_person=eia.pk_person");
		psnSql.append(" left join eprk_identity_type eit on ep.pk_identity_type=eit.pk_identity_type");
		psnSql.append(" left join eprk_identity_type eit1 on eia.pk_identity_type=eit1.pk_identity_type");
		psnSql.append(" where eim.pk_business_sum=?");
		List personList = getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { pkBusinessSum });
		for (int i = 0; i < personList.size(); i++) {
			Map map = (Map) personList.get(i);
			map.put("validate_date", getWorkday());// 变更生效日期
		}
		List[] AllList = GenApplyDataBO.partitionList(personList, "pk_org");
        
        

		// The substrings expect a value shaped like yyyy-MM-dd: characters 0–4, 5–7 and 8–10
		// become year, month and day, giving yyyy年MM月dd日. A non-empty value shorter than 10
		// characters throws. The key is put into basinfoMap itself, so the caller's map is
		// changed.
		if (period != null && !"".equals(period)) {
			String paymentYear = period.substring(0, 4);
			String paymentMonth = period.substring(5, 7);
			String paymentDate = period.substring(8, 10);
			basinfoMap.put("payment_ym", paymentYear + "年" + paymentMonth + "月"
					+ paymentDate + "日");
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", AllList);
		return returnMap;
	}

	/**
	 * 获取信息修改中的人员基本信息更改数据
	 * 
	 * @param pkBusinessSum
	 */
	public Map getPersoninfoAlterData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer psnSql = new StringBuffer();
		String period = getWorkday();
		// The alter_ columns carry the new basic info from the change record.
		psnSql.append("  select epa.code alter_code,");// 变更后信息
		psnSql.append("  epa.birthday alter_birthday,");
		psnSql.append("  epa.employed_date alter_employed_date,");
		psnSql.append("  epa.join_date alter_join_date,");
		psnSql.append("  epa.join_plan_date alter_join_plan_date ,");
		psnSql.append("  epa.email alter_email,");
		psnSql.append("  epa.telephone alter_telephone,");
		psnSql.append("  epa.pk_org ,");
		psnSql.append("  epa.gender alter_gender,");

		// Name, number and type are read from the person record for both the old columns and the
		// new_ and _b columns, because this change does not touch identity data. The values
		// therefore match, and the sheet shows no identity change.
		psnSql.append("  o.pk_org,o.org_code,o.org_name,ep.name,case ep.pk_identity_type  when '0001AA1000000000IK7N' then upper(ep.identity_no) else ep.identity_no end  as identity_no ,eit.identity_code id_type,ep.name new_name,case ep.pk_identity_type  when '0001AA1000000000IK7N' then upper(ep.identity_no) else ep.identity_no end  as new_identity_no,eit.identity_code id_type_b");
		psnSql.append("  from eprk_personinfo_alter epa");
		psnSql.append("  left join eprk_person ep on ep.pk_person=epa.pk_person");
		psnSql.append("  left join eprk_info_manage eim on epa.pk_info_manage=eim.pk_info_manage");
		psnSql.append("  left join eprk_identity_type eit on ep.pk_identity_type=eit.pk_identity_type");
		psnSql.append("   left join sm_org o on o.pk_org=epa.pk_org where eim.pk_business_sum=?");
		List personList = getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { pkBusinessSum });
		for (int i = 0; i < personList.size(); i++) {
			Map map = (Map) personList.get(i);
			map.put("validate_date", getWorkday());
		}
		List[] AllList = GenApplyDataBO.partitionList(personList, "pk_org");
        
        

		if (period != null && !"".equals(period)) {
			String paymentYear = period.substring(0, 4);
			String paymentMonth = period.substring(5, 7);
			String paymentDate = period.substring(8, 10);
			basinfoMap.put("payment_ym", paymentYear + "年" + paymentMonth + "月"
					+ paymentDate + "日");
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", AllList);
		return returnMap;
	}

}
