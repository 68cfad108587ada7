/*
 * Builds payment-notice report data for one business-sum record. createApplyData loads the
 * Business_sumVO by its key and reads its business type. It then passes control to one of three
 * query methods; any other type, or no record, yields null. Each query method runs a per-person
 * SQL over eprk_contr_list for that business sum, limited to account codes 200 and 300. It derives
 * a payment_ym caption from the period column and returns the caller's basinfoMap under paramMap
 * and the lists from GenApplyDataBO.partitionList under listData. basinfoMap is changed in place,
 * so the same map object comes back inside the result.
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
 * Has no fields, so each call depends only on its arguments and on what the inherited Hibernate
 * and JDBC templates read from the database.
 */
public class PaymentGenCmb extends BaseBusinessBO implements GenDataInterface {

	/**
	 * Returns null when no Business_sumVO matches pkBusinessSum, or when its business type key is
	 * none of ContrList, PaySpecial and KeepContr. Only the first row of the lookup is used, and
	 * that record must carry a business type reference, since getPk() is called on it directly.
	 */
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		// 查询基础信息
		String pk_businesstype = null;
		List infomanageList = this.getHibernateTemplate().find(
				" from Business_sumVO where pk_business_sum = ? ",
				new Object[] { pkBusinessSum });
		if (infomanageList != null && infomanageList.size() > 0) {
			Business_sumVO sumVO = (Business_sumVO) infomanageList.get(0);
			pk_businesstype = sumVO.getPk_businesstype().getPk();
			// The null checks send a missing business type key to the final else, which returns
			// null instead of throwing.
			if (pk_businesstype != null
					&& pk_businesstype.equals("ContrList")) { // 正常缴费

				return this.queryData_ContrList(pkBusinessSum, basinfoMap);

			} else if (pk_businesstype != null
					&& pk_businesstype.equals("PaySpecial")) { // 补缴
				return this.queryData_PaySpecial(pkBusinessSum, basinfoMap);

			} else if (pk_businesstype != null
					&& pk_businesstype.equals("KeepContr")) { // 沿用

				// KeepContr has its own query, which reads contr_type 2 lines instead of 0 and 1.
				return this.queryData_KeepContr(pkBusinessSum, basinfoMap);
			} else {
				return null;
			}

		} else {
			return null;
		}

	}

	// 正常缴费、补缴人员缴费按险种、人员分类统计
	private Map queryData_ContrList(String pkBusinessSum, Map basinfoMap) {
		// Starts empty so that, when the query returns no rows, the loop below leaves it empty and
		// no payment_ym caption is set.
		String period = "";
		// 人员缴费按险种、人员分类统计
		StringBuffer psnSql = new StringBuffer();
		// DISTINCT removes exact duplicates, but a person still gives one row per distinct
		// contr_type and period, because both are selected. code_200 and person_code are constant
		// literals repeated on every row. identity_no is upper-cased only for the one identity
		// type key named in the CASE.
		psnSql.append(" select distinct o.pk_org,o.org_code, p.pk_person,o.org_name,p.name,eit.IDENTITY_CODE id_type,case p.pk_identity_type when '0001AA1000000000IK7N' then upper(p.identity_no) else p.identity_no end  as identity_no, '200' code_200,ecl.contr_type,'300' person_code,ecl.period,");
		// Each of the four scalar subqueries reads the cash of one pairing of contr_type (0 or 1)
		// and account code (200 or 300) for the same person in this business sum. They correlate
		// on pk_person only, so every row of a person repeats the same four amounts. A subquery
		// gives null when nothing matches, and it may match at most one row.
		psnSql.append("    (select ec.cash from eprk_contr_list ec ");
		psnSql.append("    left join eprk_info_manage eim on eim.pk_info_manage =ec.pk_info_manage");
		psnSql.append("    left join eprk_person p on ec.pk_person=p.pk_person");
		psnSql.append("    left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("    left join eprk_accounttype ea on ec.pk_accounttype= ea.pk_accounttype");
		psnSql.append("    left join sm_org o on ec.pk_org =o.pk_org   ");
		psnSql.append("    where ec.contr_type='0' and ea.code='200' and ec.pk_person=ecl.pk_person and eim.pk_business_sum=?  ) org_cash,");
		psnSql.append("    (select ec.cash from eprk_contr_list ec ");
		psnSql.append("    left join eprk_info_manage eim on eim.pk_info_manage =ec.pk_info_manage");
		psnSql.append("    left join eprk_person p on ec.pk_person=p.pk_person");
		psnSql.append("    left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("    left join eprk_accounttype ea on ec.pk_accounttype= ea.pk_accounttype");
		psnSql.append("    left join sm_org o on ec.pk_org =o.pk_org   ");
		psnSql.append("    where ec.contr_type='0' and ea.code='300' and ec.pk_person=ecl.pk_person and eim.pk_business_sum=?  ) person_cash,");
		psnSql.append("    (select ec.cash from eprk_contr_list ec ");
		psnSql.append("    left join eprk_info_manage eim on eim.pk_info_manage =ec.pk_info_manage");
		psnSql.append("    left join eprk_person p on ec.pk_person=p.pk_person");
		psnSql.append("    left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("    left join eprk_accounttype ea on ec.pk_accounttype= ea.pk_accounttype");
		psnSql.append("    left join sm_org o on ec.pk_org =o.pk_org   ");
		// Each alias becomes the key of its column in the row maps returned, so renaming one
		// changes the keys in listData.
		psnSql.append("    where ec.contr_type='1' and ea.code='200' and ec.pk_person=ecl.pk_person and eim.pk_business_sum=?  ) org_paySecial_cash,");
		psnSql.append("    (select ec.cash from eprk_contr_list ec ");
		psnSql.append("    left join eprk_info_manage eim on eim.pk_info_manage =ec.pk_info_manage");
		psnSql.append("    left join eprk_person p on ec.pk_person=p.pk_person");
		psnSql.append("    left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("    left join eprk_accounttype ea on ec.pk_accounttype= ea.pk_accounttype");
		psnSql.append("    left join sm_org o on ec.pk_org =o.pk_org   ");
		psnSql.append("    where ec.contr_type='1' and ea.code='300' and ec.pk_person=ecl.pk_person and eim.pk_business_sum=?  ) person_paySecial_cash");
		// The outer query yields one row per contribution line of the business sum. Because
		// eim.pk_business_sum is tested in WHERE, the LEFT JOIN to eprk_info_manage filters like
		// an inner join.
		psnSql.append("   from eprk_contr_list ecl ");
		psnSql.append("   left join eprk_info_manage eim on eim.pk_info_manage =ecl.pk_info_manage");
		psnSql.append("   left join eprk_person p on ecl.pk_person=p.pk_person");
		psnSql.append("   left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("   left join eprk_accounttype ea on ecl.pk_accounttype= ea.pk_accounttype");
		psnSql.append("   left join sm_org o on ecl.pk_org =o.pk_org");
		psnSql.append("   where  eim.pk_business_sum=? and ea.code in ('200','300')");
		// Ordering by pk_org first keeps each organisation's rows together, ordered by person
		// within it.
		psnSql.append("   order by pk_org,pk_person,org_code,org_name,p.name,id_type,identity_no,");
		psnSql.append("  ecl.contr_type,person_code,person_cash,org_paySecial_cash,person_paySecial_cash");

		// All five placeholders receive pkBusinessSum in text order: the four subqueries, then the
		// outer WHERE. Adding or removing a subquery needs the same change to this array.
		List personList = getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { pkBusinessSum, pkBusinessSum, pkBusinessSum,
						pkBusinessSum, pkBusinessSum });

		// Each pass overwrites period, so afterwards it holds the last row's period, or null if
		// that row has none. A row with an empty period stops the walk early and leaves the empty
		// string. In the null or empty case the caption below is skipped.
		for (int i = 0; i < personList.size(); i++) {
			Map map = (Map) personList.get(i);
			period = map.get("period") != null ? map.get("period").toString()
					: null;
			if (period != null && "".equals(period)) {
				break;
			}

		}

		// The complete row list goes to GenApplyDataBO.partitionList with the column name pk_org.
		// The returned array is stored as is under listData.
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");

		// A non-empty period must have at least six characters, or substring throws
		// StringIndexOutOfBoundsException. For period 123456 the caption is 1234年56月--56月缴费.
		if (period != null && !"".equals(period)) {
			String paymentYear = period.substring(0, 4);
			String paymentMonth = period.substring(4, 6);
			basinfoMap.put("payment_ym", paymentYear + "年" + paymentMonth
					+ "月" + "--" + paymentMonth + "月缴费");
		}

		// The result always has both keys. paramMap is the caller's own map, not a new one.
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);

		return returnMap;
	}

	// 正常缴费、补缴人员缴费按险种、人员分类统计
	private Map queryData_PaySpecial(String pkBusinessSum, Map basinfoMap) {
		// Builds the same query text as queryData_ContrList, reading both contr_type 0 and 1
		// amounts with five bound parameters, and handles period and partitioning the same way.
		// The two methods have to be changed together to stay in step.
		String period = "";
		// 人员缴费按险种、人员分类统计
		StringBuffer psnSql = new StringBuffer();
		psnSql.append(" select distinct o.pk_org,o.org_code, p.pk_person,o.org_name,p.name,eit.IDENTITY_CODE id_type,case p.pk_identity_type when '0001AA1000000000IK7N' then upper(p.identity_no) else p.identity_no end  as identity_no, '200' code_200,ecl.contr_type,'300' person_code,ecl.period,");
		psnSql.append("    (select ec.cash from eprk_contr_list ec ");
		psnSql.append("    left join eprk_info_manage eim on eim.pk_info_manage =ec.pk_info_manage");
		psnSql.append("    left join eprk_person p on ec.pk_person=p.pk_person");
		psnSql.append("    left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("    left join eprk_accounttype ea on ec.pk_accounttype= ea.pk_accounttype");
		psnSql.append("    left join sm_org o on ec.pk_org =o.pk_org   ");
		psnSql.append("    where ec.contr_type='0' and ea.code='200' and ec.pk_person=ecl.pk_person and eim.pk_business_sum=?  ) org_cash,");
		psnSql.append("    (select ec.cash from eprk_contr_list ec ");
		psnSql.append("    left join eprk_info_manage eim on eim.pk_info_manage =ec.pk_info_manage");
		psnSql.append("    left join eprk_person p on ec.pk_person=p.pk_person");
		psnSql.append("    left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("    left join eprk_accounttype ea on ec.pk_accounttype= ea.pk_accounttype");
		psnSql.append("    left join sm_org o on ec.pk_org =o.pk_org   ");
		psnSql.append("    where ec.contr_type='0' and ea.code='300' and ec.pk_person=ecl.pk_person and eim.pk_business_sum=?  ) person_cash,");
		psnSql.append("    (select ec.cash from eprk_contr_list ec ");
		psnSql.append("    left join eprk_info_manage eim on eim.pk_info_manage =ec.pk_info_manage");
		psnSql.append("    left join eprk_person p on ec.pk_person=p.pk_person");
		psnSql.append("    left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("    left join eprk_accounttype ea on ec.pk_accounttype= ea.pk_accounttype");
		psnSql.append("    left join sm_org o on ec.pk_org =o.pk_org   ");
		psnSql.append("    where ec.contr_type='1' and ea.code='200' and ec.pk_person=ecl.pk_person and eim.pk_business_sum=?  ) org_paySecial_cash,");
		psnSql.append("    (select ec.cash from eprk_contr_list ec ");
		psnSql.append("    left join eprk_info_manage eim on eim.pk_info_manage =ec.pk_info_manage");
		psnSql.append("    left join eprk_person p on ec.pk_person=p.pk_person");
		psnSql.append("    left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("    left join eprk_accounttype ea on ec.pk_accounttype= ea.pk_accounttype");
		psnSql.append("    left join sm_org o on ec.pk_org =o.pk_org   ");
		psnSql.append("    where ec.contr_type='1' and ea.code='300' and ec.pk_person=ecl.pk_person and eim.pk_business_sum=?  ) person_paySecial_cash");
		psnSql.append("   from eprk_contr_list ecl ");
		psnSql.append("   left join eprk_info_manage eim on eim.pk_info_manage =ecl.pk_info_manage");
		psnSql.append("   left join eprk_person p on ecl.pk_person=p.pk_person");
		psnSql.append("   left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("   left join eprk_accounttype ea on ecl.pk_accounttype= ea.pk_accounttype");
		psnSql.append("   left join sm_org o on ecl.pk_org =o.pk_org");
		psnSql.append("   where  eim.pk_business_sum=? and ea.code in ('200','300')");
		psnSql.append("   order by pk_org,pk_person,org_code,org_name,p.name,id_type,identity_no,");
		psnSql.append("   ecl.contr_type,person_code,person_cash,org_paySecial_cash,person_paySecial_cash");

		List personList = getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { pkBusinessSum, pkBusinessSum, pkBusinessSum,
						pkBusinessSum, pkBusinessSum });

		for (int i = 0; i < personList.size(); i++) {
			Map map = (Map) personList.get(i);
			period = map.get("period") != null ? map.get("period").toString()
					: null;
			if (period != null && "".equals(period)) {
				break;
			}

		}

		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
		// The caption needs the same non-empty, six-character period as in the normal-payment
		// case.
		if (period != null && !"".equals(period)) {
			String paymentYear = period.substring(0, 4);
			String paymentMonth = period.substring(4, 6);
			basinfoMap.put("payment_ym", paymentYear + "年" + paymentMonth
					+ "月" + "--" + paymentMonth + "月缴费");
		}

		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);

		return returnMap;

	}

	// 沿用缴费按险种、人员分类统计
	private Map queryData_KeepContr(String pkBusinessSum, Map basinfoMap) {
		// Reads only contr_type 2 amounts through two subqueries, so rows carry org_cash and
		// person_cash but no paySecial columns.
		String period = "";
		// 人员缴费按险种、人员分类统计
		StringBuffer psnSql = new StringBuffer();
		psnSql.append(" select distinct o.pk_org,o.org_code, p.pk_person,o.org_name,p.name,eit.IDENTITY_CODE id_type,case p.pk_identity_type when '0001AA1000000000IK7N' then upper(p.identity_no) else p.identity_no end  as identity_no, '200' code_200,ecl.contr_type,'300' person_code,ecl.period,");
		psnSql.append("    (select ec.cash from eprk_contr_list ec ");
		psnSql.append("    left join eprk_info_manage eim on eim.pk_info_manage =ec.pk_info_manage");
		psnSql.append("    left join eprk_person p on ec.pk_person=p.pk_person");
		psnSql.append("    left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("    left join eprk_accounttype ea on ec.pk_accounttype= ea.pk_accounttype");
		psnSql.append("    left join sm_org o on ec.pk_org =o.pk_org   ");
		// Here org_cash is the contr_type 2 amount for account code 200, and person_cash below is
		// the one for 300.
		psnSql.append("    where ec.contr_type='2' and ea.code='200' and ec.pk_person=ecl.pk_person and eim.pk_business_sum=?  ) org_cash,");
		psnSql.append("    (select ec.cash from eprk_contr_list ec ");
		psnSql.append("    left join eprk_info_manage eim on eim.pk_info_manage =ec.pk_info_manage");
		psnSql.append("    left join eprk_person p on ec.pk_person=p.pk_person");
		psnSql.append("    left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("    left join eprk_accounttype ea on ec.pk_accounttype= ea.pk_accounttype");
		psnSql.append("    left join sm_org o on ec.pk_org =o.pk_org   ");
		psnSql.append("    where ec.contr_type='2' and ea.code='300' and ec.pk_person=ecl.pk_person and eim.pk_business_sum=?  ) person_cash");
		psnSql.append("   from eprk_contr_list ecl ");
		psnSql.append("   left join eprk_info_manage eim on eim.pk_info_manage =ecl.pk_info_manage");
		psnSql.append("   left join eprk_person p on ecl.pk_person=p.pk_person");
		psnSql.append("   left join eprk_identity_type eit on eit.pk_identity_type=p.pk_identity_type");
		psnSql.append("   left join eprk_accounttype ea on ecl.pk_accounttype= ea.pk_accounttype");
		psnSql.append("   left join sm_org o on ecl.pk_org =o.pk_org");
		psnSql.append("   where  eim.pk_business_sum=? and ea.code in ('200','300')");
		psnSql.append("   order by pk_org,pk_person,org_code,org_name,p.name,id_type,identity_no,");
		psnSql.append("  ecl.contr_type,person_code,person_cash");

		// Three parameters, in text order: the two subqueries, then the outer WHERE.
		List personList = getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { pkBusinessSum, pkBusinessSum, pkBusinessSum });

		for (int i = 0; i < personList.size(); i++) {
			Map map = (Map) personList.get(i);
			period = map.get("period") != null ? map.get("period").toString()
					: null;
			if (period != null && "".equals(period)) {
				break;
			}

		}

		// Partitioned on pk_org as in the other two methods, so the result has the same shape for
		// every business type.
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");

		if (period != null && !"".equals(period)) {
			String paymentYear = period.substring(0, 4);
			String paymentMonth = period.substring(4, 6);
			basinfoMap.put("payment_ym", paymentYear + "年" + paymentMonth
					+ "月" + "--" + paymentMonth + "月缴费");
		}

		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);

		return returnMap;
	}

}
