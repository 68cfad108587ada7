/*
 * Collects death-draw application rows for a business summary, one row per draw and beneficiary,
 * with coded columns turned into Chinese labels in SQL. The rows are split on pk_org through
 * GenApplyDataBO.partitionList. The first row of each part is named after its org and the
 * business_apply_no taken from basinfoMap. The returned map holds only listData, which is the
 * array of parts.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 死亡领取申请数据生成，按单位分组
 */
public  class DeadDrawCsg extends BaseBusinessBO implements GenDataInterface {

	public DeadDrawCsg() {
	}

	 public Map createApplyData(String pkBusinessSum,Map basinfoMap) {

	        StringBuffer sb = new StringBuffer();
	        sb.append("SELECT PL.NAME PLAN_NAME, ");
	        sb.append("       ORG.ORG_NAME, ");
	        sb.append("       PSN.NAME, ");
	        sb.append("       PSN.PK_ORG, ");
	        sb.append("       IDT.IDENTITY_NAME, ");
	        sb.append("       PSN.IDENTITY_NO, ");
	        sb.append("       DW.PROPOSER_PHONE, ");
	        // Only draw types 5, 1 and 3 get a label; any other type gives a null PERSON_STATUS.
	        sb.append("       DECODE(DW.DRAW_TYPE, 5, '死亡', 1, '退休', 3, '出国定居') PERSON_STATUS, ");
	        sb.append("       DW.VEST_PERCENT, ");
	        sb.append("       DECODE(DW.draw_mode, 0, '定份额', 1, '定次', 2, '自定义', 3, '一次性支付', 4, '定金额') PAY_METHOD, ");
	        sb.append("       DW.fix_draw_num, ");
	        sb.append("       DW.once_draw_sum, ");
	        sb.append("       '' PAY_UNIT, ");
	        // nvl makes the period fall back to 月 when DRAW_FREQ is null or outside 1 to 4.
	        sb.append("       nvl(DECODE(DW.DRAW_FREQ, 1, '月', 2, '季度', 3, '半年', 4, '年'),'月') PAY_PERIOD, ");
	        sb.append("       BENE.BENEFICIARY_NAME BENE_NAME, ");
	        sb.append("       BENE_IDT.IDENTITY_NAME BENE_IDENTITY_NAME, ");
	        sb.append("       BENE.IDENTITY_NO BENE_IDENTITY_NO, ");
	        sb.append("       DECODE(BANK.BANK_NAME, '其他', BENE.OTHER_ACCOUNT_BANK,BANK.BANK_NAME) BENE_ACCOUNT_BANK_NAME, ");
	        sb.append("       BENE.ACCOUNT_NAME BENE_ACCOUNT_NAME, ");
	        sb.append("       BENE.ACCOUNT_CODE BENE_ACCOUNT_NO, ");
	        sb.append("       DECODE(BENE.RELATION,'01','本人','02','父亲','03','母亲','04','妻子','05','丈夫','06','儿子','07','女儿','08','哥哥','09','姐姐','10','弟弟','11','妹妹','12','雇主','13','直系亲属','14','一般亲属','15','雇佣关系','16','一般关系','22','其他') BENE_RELATION, ");
	        sb.append("       BENE.BENEFICIARY_PERCENT BENE_RATIO ");
	        sb.append(" FROM EPRK_DRAW DW ");
	        sb.append(" LEFT JOIN EPRK_PERSON PSN ON DW.PK_PERSON = PSN.PK_PERSON ");
	        sb.append(" LEFT JOIN EPRK_IDENTITY_TYPE IDT ON PSN.PK_IDENTITY_TYPE = IDT.PK_IDENTITY_TYPE ");
	        // A draw with several beneficiaries yields one row each; a draw with none still yields
	        // one row with null BENE_ columns.
	        sb.append(" LEFT JOIN EPRK_BENEFICIARY_INFO BENE ON DW.PK_DRAW = BENE.PK_DEAD_DRAW ");
	        sb.append(" LEFT JOIN EPRK_IDENTITY_TYPE BENE_IDT ON BENE.PK_IDENTITY_TYPE=BENE_IDT.PK_IDENTITY_TYPE ");
	        sb.append(" LEFT JOIN SM_ORG ORG ON DW.PK_ORG = ORG.PK_ORG ");
	        // This inner join keeps only draws whose org's one_level_org has a plan; if that org
	        // has two plans, every draw row appears twice.
	        sb.append(" INNER JOIN EPRK_PLAN PL ON PL.PK_ORG = (SELECT SO.ONE_LEVEL_ORG FROM SM_ORG SO WHERE SO.PK_ORG = DW.PK_ORG) ");
	        sb.append(" LEFT JOIN EPRK_INFO_MANAGE INFO ON DW.PK_INFO_MANAGE = INFO.PK_INFO_MANAGE ");
	        sb.append(" LEFT JOIN EPRK_BANK BANK ON BENE.PK_BANK = BANK.PK_BANK ");
	        // Testing INFO here drops draws without an info_manage record, making that left join
	        // act as an inner one.
	        sb.append(" WHERE INFO.pk_business_sum = ? ");
	        
			List personList = this.getJdbcTemplate().queryForList(sb.toString(), new Object[] { pkBusinessSum});
			
			 List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
			
			for (int i = 0; i < lists.length; i++) {
				List list = lists[i];
				Map map0 = (Map) list.get(0);
				// For example, org_name 财务部 and business_apply_no A001 give 财务部_死亡领取_A001; a
				// missing value shows up as null in the name.
				String fileName = (String) map0.get("org_name") + "_死亡领取_"+basinfoMap.get("business_apply_no");
				map0.put("file_name", fileName);

			}
			

			Map paramMap = new HashMap();
			paramMap.put("listData", lists);
			
			return paramMap;

	  }
	 
	 
}
