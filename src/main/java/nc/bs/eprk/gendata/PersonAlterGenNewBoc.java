/*
 * Turns the person-information alterations filed under one business summary into rows for a
 * generated data file, and adds column titles for its custom fields. createApplyData first reads
 * the group organisation's custom field definitions for persons. It uses them to extend a person
 * query with def_valueN columns and to write def_titleN entries into the caller's parameter map.
 * It then runs the query and folds the returned rows into one map per person, with getTempSql
 * supplying the subqueries that turn pk_define1 to pk_define6 into display names. The result
 * carries the changed parameter map and the list of person maps, with a file name stored on the
 * first entry.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own; all state lives in locals of createApplyData.
 */
public class PersonAlterGenNewBoc extends BaseBusinessBO implements GenDataInterface{
		
	@SuppressWarnings("unchecked")
	@Override
	public Map createApplyData(String pkBusinessSum,Map basinfoMap) {
		// The custom field definitions and the reference-data subqueries are all looked up by this
		// group organisation, which is derived from the client environment's pk_org and not from
		// the persons' own organisations.
		String pk_group_org = getGroup_org(this.getClientENV().getPk_org());
		StringBuffer customFieldSql = new StringBuffer();
		customFieldSql.append("select cf.field_name,");
		customFieldSql.append("       cf.custom_name");
		customFieldSql.append("  from eprk_custom_field cf");
		customFieldSql.append("  where cf.pk_businesstype = 'Person' and");
		customFieldSql.append("        cf.pk_org = ? order by cf.field_order");
		// Each row carries field_name and custom_name, and its position i in field_order gives the
		// alias suffix i+1 for both the title and the value column.
		List customFieldlist = getJdbcTemplate().queryForList(customFieldSql.toString(),new Object[]{pk_group_org});
		// Holds exactly one result map per person, so later rows of the same person update that
		// map instead of adding a new entry.
		Map keyMap = new HashMap();//判断key为pkorg_orgcode_orgname_personname_id_type_id_no
		Map alterMap = null;
		
		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select pa.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append("       psn.name psn_name,");
		psnSql.append("      idt.identity_code id_type,");
		psnSql.append("       psn.identity_no,");
		psnSql.append("       psn.plan_code psn_code,");
		// Each scalar subquery picks the new value (alter_sub) that this alteration header records
		// for one field, so every joined row already carries all changed values of the person; a
		// field with no alteration line comes back null.
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'gender')  gender,");
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'birthday') birthday,\n");
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'address') address,\n");
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'postcode') postcode,\n");
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'telephone') telephone,\n");
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'email') email,\n");
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'employed_date') employed_date,\n");
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'join_date') join_date,\n");
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'join_plan_date') join_plan_date,\n");
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'last_wage_sum') last_wage_sum,\n");
		psnSql.append("       (select eprk_personinfo_alter_b.alter_sub\n" + 
				"          from eprk_personinfo_alter_b\n" + 
				"         where eprk_personinfo_alter_b.pk_personinfo_alter =\n" + 
				"               pa.pk_personinfo_alter\n" + 
				"           and eprk_personinfo_alter_b.alter_field = 'code') code,\n");
		// Labels the person's data_source: '0' gives 新增, '1' gives 转入, and any other value gives
		// null.
		psnSql.append("       decode(psn.data_source,'0','新增','1','转入') psn_type,");
		// eprk_personinfo_alter_b is also joined below, so the query returns one row per
		// alteration line, and these two columns hold the field name and new value of that
		// particular line.
		psnSql.append("       pb.alter_field,");
		psnSql.append("       pb.alter_sub,");
		psnSql.append("       corp.account_corp_no corp_no,");
		psnSql.append("       bs.sum_serialno sum_serialno,");
		psnSql.append("       info.serial_no serial_no ");

		// basemap is the caller's map itself, so the titles written below are visible to the
		// caller and are returned again as paramMap.
		Map basemap=basinfoMap;
		for(int i = 0; i < customFieldlist.size();i++){
			Map tempMap = (Map) customFieldlist.get(i);
			String fieldName = (String)tempMap.get("field_name");
			// Example: if the first custom field is PK_DEFINE2 and the second is a plain person
			// column X, def_title1 and def_title2 get their custom_name values, and the query
			// selects ref2.name as def_value1 and psn.X as def_value2.
			basemap.put("def_title"+(i+1),(String)tempMap.get("custom_name"));
			// fieldName must be non-null and at least three characters long for substring(0, 3). A
			// name starting with pk_, in any case, is read as a reference into custom reference
			// data; any other name is read as a plain eprk_person column.
			if("pk_".equalsIgnoreCase(fieldName.substring(0, 3))){
				// The trailing digit, not the loop index, chooses which refN join supplies the
				// name, so PK_DEFINE1 in third position becomes ref1.name def_value3. A trailing
				// character outside 1 to 6 appends no column at all.
				if("1".equals(fieldName.substring(fieldName.length()-1))){
					psnSql.append(",       ref1.name def_value"+(i+1));
				}else if("2".equals(fieldName.substring(fieldName.length()-1))){
					psnSql.append(",       ref2.name def_value"+(i+1));
				}else if("3".equals(fieldName.substring(fieldName.length()-1))){
					psnSql.append(",       ref3.name def_value"+(i+1));
				}else if("4".equals(fieldName.substring(fieldName.length()-1))){
					psnSql.append(",       ref4.name def_value"+(i+1));
				}else if("5".equals(fieldName.substring(fieldName.length()-1))){
					psnSql.append(",       ref5.name def_value"+(i+1));
				}else if("6".equals(fieldName.substring(fieldName.length()-1))){
					psnSql.append(",       ref6.name def_value"+(i+1));
				}
			}else{
				// The field name goes into the SQL text as a column of eprk_person, so it must
				// match a real column name there.
				psnSql.append(",       psn."+fieldName+" def_value"+(i+1));
			}
		}
		// Fills the titles left unset, up to def_title5, with the generic labels 自定义项N; for
		// example, two custom fields leave def_title3 to def_title5 to be filled here. With five
		// or more custom fields nothing is added.
		if(customFieldlist.size()<5){//释放剩余的自定义项
			int count = customFieldlist.size();
			if(count==4){
				basemap.put("def_title5", "自定义项5");
			}else if(count==3){
				basemap.put("def_title4", "自定义项4");
				basemap.put("def_title5", "自定义项5");
			}else if(count==2){
				basemap.put("def_title3","自定义项3");
				basemap.put("def_title4","自定义项4");
				basemap.put("def_title5","自定义项5");
			}else if(count==1){
				basemap.put("def_title2", "自定义项2");
				basemap.put("def_title3", "自定义项3");
				basemap.put("def_title4", "自定义项4");
				basemap.put("def_title5", "自定义项5");
			}else if(count==0){
				basemap.put("def_title1", "自定义项1");
				basemap.put("def_title2", "自定义项2");
				basemap.put("def_title3", "自定义项3");
				basemap.put("def_title4", "自定义项4");
				basemap.put("def_title5", "自定义项5");
			}
		}
		// The query starts from the summary's information records, and every join is a left join.
		// An info record without an alteration therefore still yields a row, with null pk_org,
		// which the row loop skips.
		psnSql.append("  from eprk_info_manage info");
		psnSql.append("  left join eprk_personinfo_alter pa");
		psnSql.append("    on info.pk_info_manage = pa.pk_info_manage");
		psnSql.append("  left join eprk_personinfo_alter_b pb");
		psnSql.append("    on pa.pk_personinfo_alter = pb.pk_personinfo_alter");
		psnSql.append("  left join eprk_person psn ");
		psnSql.append("    on pa.pk_person = psn.pk_person");
		// Each refN subquery limits reference data to the reference bound to the Person field
		// PK_DEFINEN of the group organisation, and joins on the person's matching pk_defineN
		// column, so refN.name is the display name of that person's selection.
		psnSql.append("  left join ("+getTempSql(pk_group_org,"1")+") ref1");
		psnSql.append("    on psn.pk_define1 = ref1.pk_custom_refdata");
		psnSql.append("  left join ("+getTempSql(pk_group_org,"2")+") ref2");
		psnSql.append("    on psn.pk_define2 = ref2.pk_custom_refdata");
		psnSql.append("  left join ("+getTempSql(pk_group_org,"3")+") ref3");
		psnSql.append("    on psn.pk_define3 = ref3.pk_custom_refdata");
		psnSql.append("  left join ("+getTempSql(pk_group_org,"4")+") ref4");
		psnSql.append("    on psn.pk_define4 = ref4.pk_custom_refdata");
		psnSql.append("  left join ("+getTempSql(pk_group_org,"5")+") ref5");
		psnSql.append("    on psn.pk_define5 = ref5.pk_custom_refdata");
		psnSql.append("  left join ("+getTempSql(pk_group_org,"6")+") ref6");
		psnSql.append("    on psn.pk_define6 = ref6.pk_custom_refdata");
		psnSql.append("  left join sm_org so ");
		psnSql.append("    on pa.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt");
		psnSql.append("    on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  left join eprk_corporation corp");
		psnSql.append("    on so.pk_org = corp.pk_org");
		psnSql.append("  left join eprk_business_sum bs on bs.pk_business_sum = info.pk_business_sum                           ");
		psnSql.append("  where info.pk_business_sum = ?");
		psnSql.append("  order by pk_org,psn_name,identity_name,identity_no");
		// Each returned row stands for one alteration line of one person, so a person with three
		// changed fields appears in three rows.
		List personList = getJdbcTemplate().queryForList(psnSql.toString(),new Object[]{pkBusinessSum});
		for(int i = 0;i< personList.size();i++){
			Map map =  (Map)personList.get(i);
			String pk_org = (String) map.get("pk_org");
			// Rows with no alteration header (pk_org null or empty) are dropped, so info records
			// without person alterations add nothing to the output.
			if(pk_org == null || "".equals(pk_org)){
				continue;
			}
			// The key joins organisation and identity values with no separator. For example,
			// pk_org A, org_code 01, org_name X, psn_name P, id_type 1 and identity_no 9 give
			// A01XP19, and a null value is appended as the text null.
			StringBuffer key = new StringBuffer();
			key.append((String) map.get("pk_org"));
			key.append((String) map.get("org_code"));
			key.append((String) map.get("org_name"));
			key.append((String) map.get("psn_name"));
			key.append(map.get("id_type"));
			key.append((String) map.get("identity_no"));
			// A key seen before means another alteration line of an already mapped person. Only
			// the field named by this line is overwritten and flag set to "true"; all other values
			// stay as first read.
			if(keyMap.containsKey(key.toString())){
				alterMap = (Map) keyMap.get(key.toString());
				String alterField = (String) map.get("alter_field");
				if("code".equals(alterField)){
					String alterSub = (String) map.get("alter_sub");					
					alterMap.put("code", alterSub);
					alterMap.put("flag", "true");					
				}else if("gender".equals(alterField)){
					String alterSub = map.get("alter_sub").toString();
					alterMap.put("gender", alterSub);
					alterMap.put("flag", "true");
				}else if("birthday".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("birthday", alterSub);
					alterMap.put("flag", "true");
				}else if("address".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("address", alterSub);
					alterMap.put("flag", "true");
				}else if("postcode".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("postcode", alterSub);
					alterMap.put("flag", "true");
				}else if("telephone".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("telephone", alterSub);
					alterMap.put("flag", "true");
				}else if("email".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("email", alterSub);
					alterMap.put("flag", "true");
				}else if("last_wage_sum".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("last_wage_sum", alterSub);
					alterMap.put("flag", "true");
				}else if("employed_date".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("employed_date", alterSub);
					alterMap.put("flag", "true");
				}else if("join_date".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("join_date", alterSub);
					alterMap.put("flag", "true");
				}else if("join_plan_date".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("join_plan_date", alterSub);
					alterMap.put("flag", "true");
				}else if("memo".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("memo", alterSub);
					alterMap.put("flag", "true");
				}else if("code".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("code", alterSub);
					alterMap.put("flag", "true");
				}else if("def_value1".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("def_value1", alterSub);
					alterMap.put("flag", "true");
				}else if("def_value2".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("def_value2", alterSub);
					alterMap.put("flag", "true");
				}else if("def_value3".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("def_value3", alterSub);
					alterMap.put("flag", "true");
				}else if("def_value4".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("def_value4", alterSub);
					alterMap.put("flag", "true");
				}else if("def_value5".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("def_value5", alterSub);
					alterMap.put("flag", "true");
				}else if("def_value6".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("def_value6", alterSub);
					alterMap.put("flag", "true");
				}
			}else{
				// On a person's first row, a fresh map is seeded from this row's columns, with
				// flag "false" until an alteration field below matches.
				alterMap = new HashMap();
				alterMap.put("flag", "false");
				alterMap.put("sum_serialno", (String) map.get("sum_serialno"));
				alterMap.put("serial_no", (String) map.get("serial_no"));
				
				alterMap.put("pk_org", (String) map.get("pk_org"));
				alterMap.put("org_code", (String) map.get("org_code"));
				alterMap.put("org_name", (String) map.get("org_name"));
				alterMap.put("psn_name", (String) map.get("psn_name"));
				alterMap.put("psn_code", (String) map.get("psn_code"));
				alterMap.put("id_type", map.get("id_type"));
				alterMap.put("identity_no", (String) map.get("identity_no"));
				alterMap.put("code", (String) map.get("code"));
				alterMap.put("gender", (String) map.get("gender"));
				alterMap.put("birthday", (String) map.get("birthday"));
				alterMap.put("address", (String) map.get("address"));
				alterMap.put("postcode", (String) map.get("postcode"));
				alterMap.put("telephone", (String) map.get("telephone"));
				alterMap.put("email", (String) map.get("email"));
				alterMap.put("employed_date", (String) map.get("employed_date"));
				alterMap.put("join_date", (String) map.get("join_date"));
				alterMap.put("join_plan_date", (String) map.get("join_plan_date"));
				alterMap.put("last_wage_sum", (String) map.get("last_wage_sum"));
				alterMap.put("psn_type", (String) map.get("psn_type"));
				// Custom values are stored as strings. The entry is an empty string when the
				// column is null, or when it was never selected because fewer custom fields exist.
				alterMap.put("def_value1", map.get("def_value1") != null ? map.get("def_value1").toString() : "");
				alterMap.put("def_value2", map.get("def_value2") != null ? map.get("def_value2").toString() : "");
				alterMap.put("def_value3", map.get("def_value3") != null ? map.get("def_value3").toString() : "");
				alterMap.put("def_value4", map.get("def_value4") != null ? map.get("def_value4").toString() : "");
				alterMap.put("def_value5", map.get("def_value5") != null ? map.get("def_value5").toString() : "");
				alterMap.put("def_value6", map.get("def_value6") != null ? map.get("def_value6").toString() : "");
				// This first row's own alteration line is applied as well, so a person with a
				// single alteration line is still marked as changed.
				String alterField = (String) map.get("alter_field");
				if("code".equals(alterField)){
					String alterSub = (String) map.get("alter_sub");					
					alterMap.put("code", alterSub);
					alterMap.put("flag", "true");					
				}else if("gender".equals(alterField)){
					String alterSub = (String) map.get("alter_sub");
					alterMap.put("gender", alterSub);
					alterMap.put("flag", "true");
				}else if("birthday".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("birthday", alterSub);
					alterMap.put("flag", "true");
				}else if("address".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("address", alterSub);
					alterMap.put("flag", "true");
				}else if("postcode".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("postcode", alterSub);
					alterMap.put("flag", "true");
				}else if("telephone".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("telephone", alterSub);
					alterMap.put("flag", "true");
				}else if("email".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("email", alterSub);
					alterMap.put("flag", "true");
				}else if("last_wage_sum".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("last_wage_sum", alterSub);
					alterMap.put("flag", "true");
				}else if("employed_date".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("employed_date", alterSub);
					alterMap.put("flag", "true");
				}else if("join_date".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("join_date", alterSub);
					alterMap.put("flag", "true");
				}else if("join_plan_date".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("join_plan_date", alterSub);
					alterMap.put("flag", "true");
				}else if("memo".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("memo", alterSub);
					alterMap.put("flag", "true");
				}else if("code".equals(alterField)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("code", alterSub);
					alterMap.put("flag", "true");
				}
				// Stored only for new keys; later rows change the same map object in place, so it
				// never needs to be stored again.
				keyMap.put(key.toString(), alterMap);
			}
		}
		List retList = new ArrayList();
		// Every collected person map is returned whatever its flag. The order follows HashMap
		// iteration, not the SQL ordering.
		Iterator it = keyMap.keySet().iterator();
		while(it.hasNext()){
			String key = (String)it.next();
			Map valueMap = (Map) keyMap.get(key);
			String flag = (String)valueMap.get("flag");
			retList.add(valueMap);
		}
		
		// An empty list gets no file_name.
		if (!retList.isEmpty()) {
			Map map0 = (Map)retList.get(0);
			// Only the first list entry receives file_name, built as sum_serialno, an underscore, then
			// serial_no; for example, S1 and 7 give S1_7.
			String fileName = (String) map0.get("sum_serialno") + "_" + map0.get("serial_no");
			map0.put("file_name", fileName);
		}

		// paramMap is basinfoMap with the def_title entries added above, and listData holds the
		// person maps.
		Map returnMap=new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", retList);
		return returnMap;
	}
	/**
	 * Returns, for one custom field slot seq (1 to 6 as called above), a subquery that
	 * createApplyData wraps in parentheses and aliases as refN.
	 */
	private String getTempSql(String pk_group_org , String seq ){
		StringBuffer sql = new StringBuffer();
		sql.append("  select a.*"); 
		sql.append("    from eprk_custom_refdata a");
		sql.append("    inner join eprk_custom_ref r");
		sql.append("      on a.pk_custom_ref = r.pk_custom_ref");
		sql.append("    inner join eprk_custom_field f");
		// pk_group_org goes into the SQL text as a quoted literal rather than a bind value, so the
		// outer query keeps pkBusinessSum as its single parameter.
		sql.append("      on f.pk_org = '"+pk_group_org+"' and");
		sql.append("         f.pk_businesstype = 'Person' and");
		// The field name is matched as PK_DEFINE plus seq in upper case, so only custom fields
		// stored with that exact spelling link reference data here, while the loop in
		// createApplyData accepts pk_ in any case.
		sql.append("         f.field_name = 'PK_DEFINE"+seq+"' and");
		sql.append("         f.pk_custom_ref = r.pk_custom_ref");
		
		return sql.toString();
	}
}
