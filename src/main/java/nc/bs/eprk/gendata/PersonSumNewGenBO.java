/*
 * Builds the data for a per-business summary application from three queries keyed by one
 * business-sum primary key. The first returns a single row with six totals, one per
 * person-movement table. The second returns header details of the applying organisation and its
 * processor. The third returns one row per organisation and business type. getCountqueryList2 then
 * folds those rows into one row per organisation, moving each count into its type's column and
 * numbering the rows. createApplyData returns the caller's basinfoMap unchanged together with the
 * three lists, in a fixed order.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PersonSumNewGenBO extends BaseBusinessBO implements
		GenDataInterface {

	/**
	 * Runs the three queries in sequence; none depends on another's result, so their order only
	 * fixes their positions in listData. pk_business_sum is bound once for every placeholder, so a
	 * null key matches no rows rather than failing.
	 */
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		
		// Each scalar subquery counts the rows of one table whose info-process row belongs to the
		// given business sum, and selecting them all from dual yields exactly one row with six
		// columns. A table with no matching rows still gives 0, so the row is never missing.
		String sqlhead = new StringBuilder()
				.append("select (select count(*) ")
				.append(" from eprk_person ep")
				.append(" left join eprk_v_info_process eip ")
				.append(" on eip.pk_info_process = ep.pk_info_manage")
				.append(" left join eprk_business_sum ebs ")
				.append(" on ebs.pk_business_sum = eip.pk_business_sum ")
				.append(" where eip.pk_business_sum = ?  ) person_count, 		")
				.append(" (select count(*) ")
				.append(" from eprk_person_out epo ")
				.append(" left join eprk_v_info_process eip ")
				.append(" on eip.pk_info_process = epo.pk_info_manage ")
				.append(" left join eprk_business_sum ebs ")
				.append(" on ebs.pk_business_sum = eip.pk_business_sum ")
				.append(" where eip.pk_business_sum = ?  ) person_out_count, 		 ")
				.append(" (select count(*) ")
				.append(" from eprk_inner_move eimo ")
				.append(" left join eprk_v_info_process eip ")
				.append(" on eip.pk_info_process = eimo.pk_info_manage ")
				.append(" left join eprk_business_sum ebs ")
				.append(" on ebs.pk_business_sum = eip.pk_business_sum ")
				.append(" where eip.pk_business_sum = ?  ) inner_move_count, 		")
				.append(" (select count(*)	 ")
				.append(" from eprk_keep ek")
				.append(" left join eprk_v_info_process eip ")
				.append(" on eip.pk_info_process = ek.pk_info_manage ")
				.append(" left join eprk_business_sum ebs ")
				.append(" on ebs.pk_business_sum = eip.pk_business_sum ")
				.append(" where eip.pk_business_sum = ?  ) keep_plan_inner_count, 		")
				.append(" (select count(*)	 ")
				.append(" from eprk_keep_return ekr")
				.append(" left join eprk_v_info_process eip ")
				.append(" on eip.pk_info_process = ekr.pk_info_manage ")
				.append(" left join eprk_business_sum ebs ")
				.append(" on ebs.pk_business_sum = eip.pk_business_sum ")
				.append(" where eip.pk_business_sum = ?  ) keep_return_count, 		")
				.append(" (select count(*)	 ")
				.append(" from eprk_freeze_thaw eft")
				.append(" left join eprk_v_info_process eip ")
				.append(" on eip.pk_info_process = eft.pk_info_manage ")
				.append(" left join eprk_business_sum ebs ")
				.append(" on ebs.pk_business_sum = eip.pk_business_sum ")
				.append(" where eip.pk_business_sum = ?  ) freeze_thaw_count 		")
				.append(" from dual				").toString();

		// The six placeholders bind in textual order, one per subquery, so adding or removing a
		// subquery means changing this array to match.
		List firstlist = this.getJdbcTemplate().queryForList(sqlhead,
				new Object[] { pk_business_sum, pk_business_sum, pk_business_sum,
						pk_business_sum, pk_business_sum, pk_business_sum });
		// The plan is found through the organisation's one_level_org, not through the business
		// sum, so the header list can hold one row per plan of that top-level organisation, or a
		// row with null plan fields if none matches.
		String headsql = " select ep.name, ep.code, so.org_name, ep.trustee_name, ep.trust_name, bs.apply_serialno apply_no, "
				+" bs.processor,bs.processor_phone, it.identity_name, bs.processor_identity_no id_no"
                + " from eprk_business_sum bs"
				+ " left join eprk_identity_type it on bs.processor_identitytype = it.pk_identity_type"
                + " left join sm_org so on bs.pk_org = so.pk_org"
				+ " left join eprk_plan ep on so.one_level_org = ep.pk_org"
				+ " where bs.pk_business_sum = ?";
		List headlist = this.getJdbcTemplate().queryForList(headsql,
				new Object[] { pk_business_sum });
		
		
		// Each union branch counts persons for one table, grouped by organisation and business
		// type, and fills every per-type column with 0. The zeros give each row the keys that
		// getCountqueryList2 later reads and adds to, so a missing key cannot reach its toString
		// calls.
		String msgsql = new StringBuilder()
				.append(" 	select 	so.org_name, so.pk_org, eim.pk_businesstype,count (ep.pk_person) pcount,		           0 person_count, 0 person_count_out, 0 person_count_inner_move, 0 person_count_keep_inner, 0 person_count_keep_outer, 0 person_keep_return_count, 0 person_freeze_thaw_count, 0 person_count_other			   from eprk_person ep  			   left join sm_org so on ep.pk_org = so.pk_org				   left join eprk_info_manage eim on ep.pk_info_manage = eim.pk_info_manage				   where eim.pk_business_sum = ? 			")
				.append("			   group by so.org_name,so.pk_org ,eim.pk_businesstype		")
				.append("	union all 		")
				.append("	select 	so.org_name, so.pk_org, eim.pk_businesstype,count (epo.pk_person) pcount, 	")
				.append("	           0 person_count, 0 person_count_out, 0 person_count_inner_move, 0 person_count_keep_inner, 0 person_count_keep_outer, 0 person_keep_return_count, 0 person_freeze_thaw_count, 0 person_count_other	")
				.append("	           from eprk_person_out epo  	")
				.append("	           left join sm_org so on epo.pk_org = so.pk_org	")
				.append("	           left join eprk_info_manage eim on epo.pk_info_manage = eim.pk_info_manage	")
				.append("	           where eim.pk_business_sum = ? 	")
				.append("	           group by so.org_name,so.pk_org ,eim.pk_businesstype	")
				.append("	union all 		")
				.append("	select 	so.org_name, so.pk_org, eim.pk_businesstype,count (eimo.pk_person) pcount, 	")
				.append("	           0 person_count, 0 person_count_out, 0 person_count_inner_move, 0 person_count_keep_inner, 0 person_count_keep_outer, 0 person_keep_return_count, 0 person_freeze_thaw_count, 0 person_count_other	")
				.append("	           from eprk_inner_move eimo  	")
				.append("	           left join sm_org so on eimo.pk_org = so.pk_org	")
				.append("	           left join eprk_info_manage eim on eimo.pk_info_manage = eim.pk_info_manage	")
				.append("	           where eim.pk_business_sum = ? 	")
				.append("	           group by so.org_name,so.pk_org ,eim.pk_businesstype	")
				.append("	union all 		")
				.append("	select 	so.org_name, so.pk_org, eim.pk_businesstype,count (ek.pk_person) pcount, 	")
				.append("	           0 person_count, 0 person_count_out, 0 person_count_inner_move, 0 person_count_keep_inner, 0 person_count_keep_outer, 0 person_keep_return_count, 0 person_freeze_thaw_count, 0 person_count_other	")
				.append("	           from eprk_keep ek 	")
				.append("	           left join sm_org so on ek.pk_org = so.pk_org	")
				.append("	           left join eprk_info_manage eim on ek.pk_info_manage = eim.pk_info_manage	")
				.append("	           where eim.pk_business_sum = ? 	")
				.append("	           group by so.org_name,so.pk_org ,eim.pk_businesstype	")
				.append("	union all 		")
				.append("	select 	so.org_name, so.pk_org, eim.pk_businesstype,count (ekr.pk_person) pcount, 	")
				.append("	           0 person_count, 0 person_count_out, 0 person_count_inner_move, 0 person_count_keep_inner, 0 person_count_keep_outer, 0 person_keep_return_count, 0 person_freeze_thaw_count, 0 person_count_other	")
				.append("	           from eprk_keep_return ekr 	")
				.append("	           left join sm_org so on ekr.pk_org = so.pk_org	")
				.append("	           left join eprk_info_manage eim on ekr.pk_info_manage = eim.pk_info_manage	")
				.append("	           where eim.pk_business_sum = ? 	")
				.append("	           group by so.org_name,so.pk_org ,eim.pk_businesstype	")
				.append("	union all 		")
				.append("	select 	so.org_name, so.pk_org, eim.pk_businesstype,count (eft.pk_person) pcount, 	")
				.append("	           0 person_count, 0 person_count_out, 0 person_count_inner_move, 0 person_count_keep_inner, 0 person_count_keep_outer, 0 person_keep_return_count, 0 person_freeze_thaw_count, 0 person_count_other	")
				.append("	           from eprk_freeze_thaw eft 	")
				.append("	           left join sm_org so on eft.pk_org = so.pk_org	")
				.append("	           left join eprk_info_manage eim on eft.pk_info_manage = eim.pk_info_manage	")
				.append("	           where eim.pk_business_sum = ? 	")
				.append("	           group by so.org_name,so.pk_org ,eim.pk_businesstype	")
				.toString();
		
		// Six bindings, one per union branch, in the same order as the branches.
		List msglist = this.getJdbcTemplate().queryForList(msgsql,
				new Object[] { pk_business_sum, pk_business_sum, pk_business_sum,
						pk_business_sum, pk_business_sum, pk_business_sum });
		
		// Replaces the per-type rows with one merged row per organisation; the same list object
		// comes back.
		msglist = getCountqueryList2(msglist);

		
		
		Map result = new HashMap();
		result.put("paramMap", basinfoMap);
		// The array order is totals, header, then merged organisation rows.
		result.put("listData", new List[] { firstlist, headlist, msglist });
		return result;
		
	}

	
	/**
	 * Folds rows that share PK_ORG into the first row seen for that organisation, copying PCOUNT
	 * into the column chosen by PK_BUSINESSTYPE. Most types overwrite their column, while
	 * InnerMove and InnerMoveBelong add into one shared column, as do Person and PersonIn. Example
	 * for one organisation with
	 * rows Person 5, InnerMove 2, InnerMoveBelong 3: the Person row becomes the kept row with
	 * PERSON_COUNT 5; InnerMove adds 2 to its placeholder 0; InnerMoveBelong adds 3, leaving
	 * PERSON_COUNT_INNER_MOVE at 5. Rows whose PK_ORG is null are merged under one null key.
	 */
	private List getCountqueryList2(List list) {
		Map map 	= new HashMap();
		// Row numbers written into "count" start at 1.
		int count 	= 1;
		for (int i = 0; i < list.size(); i++) {
			Map m 		= (Map) list.get(i);
			String pk_org = (String) m.get("PK_ORG");
			// PK_BUSINESSTYPE must be non-null, since each branch calls equals on it and a null
			// would throw before any row is stored.
			String type = (String) m.get("PK_BUSINESSTYPE");

			// The first row for an organisation becomes the accumulator that later rows write
			// into; a type matching no branch still stores the row, with its per-type counts left
			// at the query's zeros.
			if (!map.containsKey(pk_org)) {
				if (type.equals("Person")) {
					m.put("PERSON_COUNT", m.get("PCOUNT"));
				} else if (type.equals("PersonOut")) {
					m.put("PERSON_COUNT_OUT", m.get("PCOUNT"));
				} else if (type.equals("InnerMove")) {
					m.put("PERSON_COUNT_INNER_MOVE", m.get("PCOUNT"));
				} else if (type.equals("InnerMoveBelong")) {
					m.put("PERSON_COUNT_INNER_MOVE", m.get("PCOUNT"));
				} else if (type.equals("Keep")) {
					m.put("PERSON_COUNT_KEEP_INNER", m.get("PCOUNT"));
				} else if (type.equals("FreezeThaw")) {
					m.put("PERSON_FREEZE_THAW_COUNT", m.get("PCOUNT"));
				} else if (type.equals("KeepReturn")) {
					m.put("PERSON_KEEP_RETURN_COUNT", m.get("PCOUNT"));
				} else if (type.equals("PersonIn")) {
					m.put("PERSON_COUNT", m.get("PCOUNT"));
				}
				map.put(pk_org, m);
			} else {
				// m2 is the kept row itself, so the puts below change the row that is returned;
				// the current row m is dropped once it has been read.
				Map m2 = (Map) map.get(pk_org);
				if (type.equals("Person")) {
					m2.put("PERSON_COUNT", new Integer(Integer
							.valueOf(m.get("PCOUNT").toString())
							+ Integer.valueOf(
									m2.get("PERSON_COUNT")
											.toString()).intValue()));
				} else if (type.equals("PersonOut")) {
					m2.put("PERSON_COUNT_OUT", m.get("PCOUNT"));
				} else if (type.equals("InnerMove")) {
					// Parses both values through their string form so numeric column types of any
					// kind can be added; with a kept value of 2 and PCOUNT 3 the column becomes 5.
					m2.put("PERSON_COUNT_INNER_MOVE", new Integer(Integer
							.valueOf(m.get("PCOUNT").toString())
							+ Integer.valueOf(
									m2.get("PERSON_COUNT_INNER_MOVE")
											.toString()).intValue()));
				} else if (type.equals("InnerMoveBelong")) {
					m2.put("PERSON_COUNT_INNER_MOVE", new Integer(Integer
							.valueOf(m.get("PCOUNT").toString())
							+ Integer.valueOf(
									m2.get("PERSON_COUNT_INNER_MOVE")
											.toString()).intValue()));
				} else if (type.equals("Keep")) {
					// Unlike the inner-move columns, these overwrite, so a repeat of the same type
					// for one organisation keeps only the last count.
					m2.put("PERSON_COUNT_KEEP_INNER", m.get("PCOUNT"));
				} else if (type.equals("FreezeThaw")) {
					m2.put("PERSON_FREEZE_THAW_COUNT", m.get("PCOUNT"));
				} else if (type.equals("KeepReturn")) {
					m2.put("PERSON_KEEP_RETURN_COUNT", m.get("PCOUNT"));
				} else if (type.equals("PersonIn")) {
					m2.put("PERSON_COUNT", new Integer(Integer
							.valueOf(m.get("PCOUNT").toString())
							+ Integer.valueOf(
									m2.get("PERSON_COUNT")
											.toString()).intValue()));
				}
				map.put(pk_org, m2);
			}
		}
			// The input list is emptied and refilled in place, so a caller that still holds it
			// sees only the merged rows.
			list.clear();
			// Rows come out in HashMap iteration order, not query order, so which organisation
			// gets which number in "count" is not fixed.
			Iterator iterator = map.values().iterator();
			while (iterator.hasNext()) {
				Map m = (Map) iterator.next();
				m.put("count", new Integer(count++));
				list.add(m);
			}
			return list;
	}
}
