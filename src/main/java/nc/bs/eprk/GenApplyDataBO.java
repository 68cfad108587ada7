package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;
import gbu.vo.foundation.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the application data of a business sum: picks the generator of its business type and of the account
 * administrator of its group's plan from the registry eprk_gendata_class, and runs it. Also the grouping helpers
 * the generators use.
 */
public class GenApplyDataBO extends BaseBusinessBO {

	/** The application file of a business sum. */
	public Map genApplyData(String pkBusinessSum) {
		return genApplyData(pkBusinessSum, "apply");
	}

	/**
	 * Data of a kind of file (apply, sum, month, allmonth) for a business sum, or for a comma list of sums (monthly
	 * files; type and administrator are read off the first).
	 */
	public Map genApplyData(String pkBusinessSum, String genKind) {
		String first = pkBusinessSum.split(",")[0].replace("'", "").trim();
		Map sum = getJdbcTemplate().queryForMap("select bs.pk_businesstype, bs.business_apply_no, so.org_name, p.account_admin"
				+ " from eprk_business_sum bs join sm_org so on so.pk_org = bs.pk_org left join eprk_plan p on p.pk_org = so.one_level_org"
				+ " where bs.pk_business_sum = ?", new Object[] { first });
		String type = (String) sum.get("pk_businesstype"), admin = (String) sum.get("account_admin");
		List names = getJdbcTemplate().queryForList("select class_name from eprk_gendata_class where pk_businesstype = ? and gen_kind = ?"
				+ " and (account_admin = ? or account_admin is null) order by account_admin nulls last", new Object[] { type, genKind, admin },
				String.class);
		if (names.isEmpty())
			throw new BusinessException("没有业务类型" + type + "、账户管理人" + admin + "的" + genKind + "数据生成类");
		Map basinfoMap = new HashMap();
		basinfoMap.put("pk_business_type", type);
		basinfoMap.put("business_apply_no", sum.get("business_apply_no"));
		basinfoMap.put("org_name", sum.get("org_name"));
		basinfoMap.put("account_manager_code", admin);
		basinfoMap.put("startMonth", getWorkday().substring(0, 8) + "01");
		GenDataInterface gen;
		try {
			gen = (GenDataInterface) Class.forName((String) names.get(0)).newInstance();
		} catch (Exception e) {
			throw new BusinessException("数据生成类" + names.get(0) + "无法创建: " + e);
		}
		return gen.createApplyData(pkBusinessSum, basinfoMap);
	}

	/** The rows grouped by the value of key (null a value too), groups and rows in order of first appearance. */
	public static List[] partitionList(List rows, String key) {
		Map groups = new LinkedHashMap();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			Object value = row.get(key);
			List group = (List) groups.get(value);
			if (group == null)
				groups.put(value, group = new ArrayList());
			group.add(row);
		}
		return (List[]) groups.values().toArray(new List[groups.size()]);
	}

	/** Each group split further by the value of templetKey (the template its rows are written with), in order. */
	public static List[] partListByTemplet(List[] groups, String key, String templetKey) {
		List out = new ArrayList();
		for (int i = 0; i < groups.length; i++) {
			List[] parts = partitionList(groups[i], templetKey);
			for (int j = 0; j < parts.length; j++)
				out.add(parts[j]);
		}
		return (List[]) out.toArray(new List[out.size()]);
	}
}
