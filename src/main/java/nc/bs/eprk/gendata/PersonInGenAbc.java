/*
 * Collects transfer-in export data for a business summary in three row sets: person details with
 * configurable custom columns, per-asset account amounts, and beneficiaries tagged
 * "abc/beneficiary_abc". The group organization's custom field list drives both the extra
 * def_valueN SQL columns and the def_titleN headings. Those headings are written into the caller's
 * basinfoMap itself. The merged rows are split through GenApplyDataBO, and each list's first row
 * gets a file name. Only "listData" is returned, so the headings reach the caller only through its
 * own map.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class PersonInGenAbc extends BaseBusinessBO implements GenDataInterface {

	/**
	 * 权益转入申请 组装导出数据
	 * 
	 * 模板N种
	 * 
	 */
	@Override
	public Map createApplyData(String pkBusinessSum,
			Map basinfoMap) {
		// 获取当前集团org
		String pk_group_org = this.getGroup_org(this.getClientENV().getPk_org());
		// 获取自定义字段
		StringBuffer customFieldSql = new StringBuffer();
		// Fields arrive in field_order, and their position i fixes the N of def_titleN and
		// def_valueN below.
		customFieldSql.append("select cf.field_name,");
		customFieldSql.append("       cf.custom_name");
		customFieldSql.append("  from eprk_custom_field cf");
		customFieldSql.append("  where cf.pk_businesstype = 'Person' and");
		customFieldSql.append("        cf.pk_org = ? order by cf.field_order");
		List customFieldlist = getJdbcTemplate().queryForList(
				customFieldSql.toString(), new Object[] { pk_group_org });

		// 人员信息
		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select p.init_org pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append("       p.name psn_name,");
		// Identity numbers of 15 or 18 characters give id_type 1. Any other length, including a
		// null number, gives 2.
		psnSql.append("      case length(p.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		psnSql.append("       p.identity_no,");
		psnSql.append("       p.code,");
		psnSql.append("       p.gender,");
		psnSql.append("       p.plan_code psn_code,");
		psnSql.append("       p.birthday,");
		psnSql.append("       p.address,");
		psnSql.append("       p.postcode,");
		psnSql.append("       p.telephone,");
		psnSql.append("       p.email,");
		psnSql.append("       p.memo,");
		psnSql.append("       p.pk_corp_dept,");
		psnSql.append("       p.employed_date,");
		psnSql.append("       p.join_date,");
		psnSql.append("       p.retire_age,");
		psnSql.append("       p.join_plan_date,");
		psnSql.append("       p.last_wage_sum,");
		// data_source '0' and '1' become 新增 and 转入; any other value gives null.
		psnSql.append("       decode(data_source,'0','新增','1','转入') psn_type,");
		// No trailing comma here, because each custom column appended below begins with its own
		// comma.
		psnSql.append("       corp.account_corp_no2 corp_no");
		
		//自定义字段
		Map basemap=basinfoMap;
		for (int i = 0; i < customFieldlist.size(); i++) {
			Map tempMap = (Map) customFieldlist.get(i);
			String fieldName = (String) tempMap.get("field_name");
			basemap.put("def_title" + (i + 1), (String) tempMap.get("custom_name"));
			// A name starting with "pk_" in any case is a reference field. Its last character
			// picks one of the ref1..ref6 joins, whose name is exported. A second field
			// "PK_DEFINE3" adds "ref3.name def_value2". A name shorter than three characters makes
			// substring throw, and a pk_ name not ending in 1 to 6 adds no column.
			if ("pk_".equalsIgnoreCase(fieldName.substring(0, 3))) {
				if ("1".equals(fieldName.substring(fieldName.length() - 1))) {
					psnSql.append(",       ref1.name def_value" + (i + 1));
				} else if ("2".equals(fieldName.substring(fieldName.length() - 1))) {
					psnSql.append(",       ref2.name def_value" + (i + 1));
				} else if ("3".equals(fieldName.substring(fieldName.length() - 1))) {
					psnSql.append(",       ref3.name def_value" + (i + 1));
				} else if ("4".equals(fieldName.substring(fieldName.length() - 1))) {
					psnSql.append(",       ref4.name def_value" + (i + 1));
				} else if ("5".equals(fieldName.substring(fieldName.length() - 1))) {
					psnSql.append(",       ref5.name def_value" + (i + 1));
				} else if ("6".equals(fieldName.substring(fieldName.length() - 1))) {
					psnSql.append(",       ref6.name def_value" + (i + 1));
				}
			}else{
				// A non-reference field is read straight from the person column of that name, so
				// fieldName must be a real eprk_person column.
				psnSql.append(",       p."+fieldName+ " def_value" + (i + 1));
			}
		}
		// With fewer than five fields, the missing headings up to def_title5 get default labels;
		// two fields fill def_title3 to def_title5. With five or more fields nothing is added.
		if(customFieldlist.size()<5){
			int count=customFieldlist.size();
			if (count == 4) {
				basemap.put("def_title5", "自定义项5");
			}else if (count == 3) {
				basemap.put("def_title4", "自定义项4");
				basemap.put("def_title5", "自定义项5");
			}else if (count == 2) {
				basemap.put("def_title3", "自定义项3");
				basemap.put("def_title4", "自定义项4");
				basemap.put("def_title5", "自定义项5");
			}else if (count == 1) {
				basemap.put("def_title2", "自定义项2");
				basemap.put("def_title3", "自定义项3");
				basemap.put("def_title4", "自定义项4");
				basemap.put("def_title5", "自定义项5");
			}else if (count == 0) {
				basemap.put("def_title1", "自定义项1");
				basemap.put("def_title2", "自定义项2");
				basemap.put("def_title3", "自定义项3");
				basemap.put("def_title4", "自定义项4");
				basemap.put("def_title5", "自定义项5");
		}
		}

		psnSql.append("  from eprk_person p ");
		psnSql.append("  left join eprk_info_manage info");
		psnSql.append("    on info.pk_info_manage = p.pk_info_manage");
		psnSql.append("  left join sm_org so");
		psnSql.append("    on p.init_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt");
		psnSql.append("    on p.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  left join eprk_corporation corp");
		psnSql.append("    on so.pk_org = corp.pk_org");
		
		//自定义参照
		psnSql.append("  left join (" + getTempSql(pk_group_org, "1") + ") ref1");
		psnSql.append("    on p.pk_define1 = ref1.pk_custom_refdata");
		psnSql.append("  left join (" + getTempSql(pk_group_org, "2") + ") ref2");
		psnSql.append("    on p.pk_define2 = ref2.pk_custom_refdata");
		psnSql.append("  left join (" + getTempSql(pk_group_org, "3") + ") ref3");
		psnSql.append("    on p.pk_define3 = ref3.pk_custom_refdata");
		psnSql.append("  left join (" + getTempSql(pk_group_org, "4") + ") ref4");
		psnSql.append("    on p.pk_define4 = ref4.pk_custom_refdata");
		psnSql.append("  left join (" + getTempSql(pk_group_org, "5") + ") ref5");
		psnSql.append("    on p.pk_define5 = ref5.pk_custom_refdata");
		psnSql.append("  left join (" + getTempSql(pk_group_org, "6") + ") ref6");
		psnSql.append("    on p.pk_define6 = ref6.pk_custom_refdata");
		psnSql.append("  where info.pk_business_sum = ?"); 
		psnSql.append("  order by p.init_org,psn_name,identity_code,identity_no");
	
		List personList = getJdbcTemplate().queryForList(psnSql.toString(),new Object[] { pkBusinessSum });
		
		
		//查询人员账户
		StringBuffer sql = new StringBuffer();
		// Returns one row per asset with its account name and amount. Like the person rows, these
		// rows have no other_template_flag, so a list headed by either kind takes the null-flag
		// file name.
		sql.append("select p.init_org pk_org,");
		sql.append("       so.org_code,");
		sql.append("       so.org_name,");
		sql.append("       p.name psn_name,");
		sql.append("       idt.identity_code id_type,");
		sql.append("       p.identity_no,");
		sql.append("       p.plan_code custom_code,");
		sql.append("       acc.name account_name,");
		sql.append("       ass.sum amount");
		sql.append("  from eprk_assets ass ");
		sql.append("  left join eprk_person p  on p.pk_person = ass.pk_person");
		sql.append("  left join eprk_info_manage info on info.pk_info_manage = p.pk_info_manage");
		sql.append("  left join sm_org so on p.init_org = so.pk_org");
		sql.append("  left join eprk_identity_type idt on p.pk_identity_type = idt.pk_identity_type");
		sql.append("  left join eprk_accounttype acc on acc.pk_accounttype = ass.pk_accounttype");
		sql.append("  where info.pk_business_sum = ?");
		sql.append("  order by p.init_org,psn_name,identity_code,identity_no");
		
		List psnList =  getJdbcTemplate().queryForList(sql.toString(),new Object[] { pkBusinessSum });
		//转入时，权益转入人员明细表 与缴费申请人员明细表 数据合并。
		personList.addAll(psnList);
		
		//查询受益人信息
		StringBuffer beneSql=new StringBuffer();
		beneSql.append("select so.pk_org,");
		beneSql.append("       'abc/beneficiary_abc' other_template_flag,");
		beneSql.append("       corp.account_corp_no2 corp_no,");
		beneSql.append("       so.org_code,");
		beneSql.append("       so.org_name,");
		beneSql.append("       p.name psn_name,");
		beneSql.append("       idt.identity_code id_type,");
		beneSql.append("       p.identity_no,");
		beneSql.append("       '1' bene_type,");//受益人类别 默认为 1 主所有
		beneSql.append("       bene.name bene_name,");
		// A stored fraction such as 0.25 is exported as 25.
		beneSql.append("       bene.percent*100 percent,"); //百分比
		beneSql.append("       id.identity_code idcode,");
		beneSql.append("       bene.identity_no id_no,");
		beneSql.append("       bene.relation,");
		beneSql.append("       bene.gender");
		beneSql.append("  from eprk_beneficiary bene");
		beneSql.append("  left join eprk_person p on bene.pk_person = p.pk_person");
		beneSql.append("  left join eprk_info_manage im on p.pk_info_manage = im.pk_info_manage");
		beneSql.append("  left join sm_org so on p.init_org = so.pk_org");
		beneSql.append("  left join eprk_corporation corp on so.pk_org = corp.pk_org");
		// Two identity-type joins are needed: idt turns the person's type into id_type, and id
		// turns the beneficiary's own type into idcode.
		beneSql.append("  left join eprk_identity_type idt on p.pk_identity_type = idt.pk_identity_type");
		beneSql.append("  left join eprk_identity_type id on bene.pk_identity_type = id.pk_identity_type");
		beneSql.append("  where im.pk_business_sum = ?");
		beneSql.append("  order by pk_org,psn_name,idt.identity_code,identity_no");
		List beneList = getJdbcTemplate().queryForList(beneSql.toString(),
				new Object[] { pkBusinessSum });
		personList.addAll(beneList);

		// 根据体系分组
		List[] lists = GenApplyDataBO.partitionList(personList,"");
		// 根据二次模板分组
		List[] retLists = GenApplyDataBO.partListByTemplet(lists, "","other_template_flag");
		// Every list must be non-empty, because its first map is read. Only that map receives
		// file_name, built from the flag and business_apply_no. A beneficiary list's name, for
		// example, is "受益人信息-" followed by the number.
		for (int i = 0; i < retLists.length; i++) {
			List list = retLists[i];
			Map map0 = (Map) list.get(0);
			// 获取二次模板
			String sec_temp_flag = map0.get("other_template_flag") == null ? null
					: (String) map0.get("other_template_flag");
			// 要根据二次模板数据进行区分
			String fileName = "";
			if (sec_temp_flag == null) {
				fileName =  "人员转入-" + basinfoMap.get("business_apply_no");
			} else if ("abc/personin_abc".equals(sec_temp_flag)) {
				fileName =  "个人资金导入信息表_" + basinfoMap.get("business_apply_no");
			} else if ("abc/beneficiary_abc".equals(sec_temp_flag)) {
				fileName = "受益人信息-" + basinfoMap.get("business_apply_no");
			}

			map0.put("file_name", fileName);
		}
		Map returnMap = new HashMap();
		returnMap.put("listData", retLists);
		return returnMap;
	}

	/** 获得参照 */
	private String getTempSql(String pk_group_org,String seq) {
		StringBuffer sql = new StringBuffer();
		sql.append("  select a.*");
		sql.append("    from eprk_custom_refdata a");
		sql.append("    inner join eprk_custom_ref r");
		sql.append("      on a.pk_custom_ref = r.pk_custom_ref");
		sql.append("    inner join eprk_custom_field f");
		sql.append("      on f.pk_org = '" + pk_group_org + "' and");
		sql.append("         f.pk_businesstype = 'Person' and");
		sql.append("         f.field_name = 'PK_DEFINE"+seq+"' and");
		sql.append("         f.pk_custom_ref = r.pk_custom_ref");

		return sql.toString();

	}

}
