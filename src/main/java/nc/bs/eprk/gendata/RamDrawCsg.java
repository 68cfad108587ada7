/*
 * Builds the data for one generated application. It selects every draw row tied to a business sum,
 * with readable labels decoded in SQL, and splits the rows with GenApplyDataBO.partitionList on
 * pk_org. It then stamps a file name on the first row of each sub-list and hands the caller the
 * sub-list array under listData.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class RamDrawCsg extends BaseBusinessBO  implements GenDataInterface {

	@SuppressWarnings("rawtypes")
	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		//查询方案信息
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT PL.NAME PLAN_NAME, ");

		sb.append("       ORG.ORG_NAME, ");

		sb.append("       PSN.NAME, ");
		sb.append("       PSN.PK_ORG, ");

		sb.append("       IDT.IDENTITY_NAME, ");
		sb.append("       PSN.IDENTITY_NO, ");
		// DECODE has no default here, so a status outside 0 to 5 comes back as NULL. DRAW_MODE and
		// DRAW_FREQ below behave the same way for unlisted codes.
		sb.append("       DECODE(PSN.PERSON_STATUS,0,'正常',1,'离职',2,'出国定居',3,'退休',4,'死亡',5,'其他') PERSON_STATUS, ");
		// Every row carries the constant 100 as VEST_RATIO. No stored ratio is read.
		sb.append("       100 VEST_RATIO, ");
		sb.append("       DECODE(DW.DRAW_MODE, '01', '定期', '02', '定额',  '03', '不定期') DRAW_MODE, ");
		sb.append("       DW.fix_draw_num, ");
		sb.append("       DW.DRAW_MONTH, ");
		sb.append("       DW.once_draw_sum, ");
		sb.append("       '' PAY_UNIT, ");
		sb.append("       DECODE(DW.DRAW_FREQ, '02', '月领', '03', '季度','05', '年领') DRAW_FREQ, ");
		sb.append("       BANK.BANK_NAME, ");
		sb.append("       DW.ACCOUNT_NAME, ");
		sb.append("       DW.ACCOUNT_CODE ");
		sb.append(" FROM EPRK_DRAW DW ");
		sb.append(" LEFT JOIN EPRK_PERSON PSN ON DW.PK_PERSON = PSN.PK_PERSON ");
		sb.append(" left JOIN EPRK_IDENTITY_TYPE IDT ON PSN.PK_IDENTITY_TYPE = IDT.PK_IDENTITY_TYPE ");

		sb.append(" LEFT JOIN SM_ORG ORG ON DW.PK_ORG = ORG.PK_ORG ");
		// This is an inner join. A draw is dropped when the one-level org of its org has no plan
		// row, and it is repeated once per plan when there are several.
		sb.append(" INNER JOIN EPRK_PLAN PL ON PL.PK_ORG = (SELECT SO.ONE_LEVEL_ORG FROM SM_ORG SO WHERE SO.PK_ORG = DW.PK_ORG) ");
		sb.append(" LEFT JOIN EPRK_INFO_MANAGE INFO ON DW.PK_INFO_MANAGE = INFO.PK_INFO_MANAGE ");
		sb.append(" LEFT JOIN EPRK_BANK BANK ON DW.PK_BANK = BANK.PK_BANK ");

		// Filtering on INFO discards draws with no matching info row, so the left join to INFO
		// acts as an inner join.
		sb.append(" WHERE INFO.pk_business_sum = ?");

		List personList = getJdbcTemplate().queryForList(sb.toString(), new Object[]{pkBusinessSum});

		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");

		for(int i = 0; i < lists.length; i++) {
			List list = lists[i];
			Map map0 = (Map) list.get(0);
			// For org_name A and business_apply_no B1 the name is A_退休、出国、期领改趸领_B1. A null value
			// is concatenated as the text null. get(0) needs every sub-list to hold at least one
			// row.
			String fileName = (String)map0.get("org_name")
					+ "_退休、出国、期领改趸领_" + basinfoMap.get("business_apply_no");
			map0.put("file_name", fileName);
		}

		Map paramMap = new HashMap();
		// Only listData is returned. Unlike the other generators in this package, there is no
		// paramMap entry.
		paramMap.put("listData", lists);

		return paramMap;
	}
}
