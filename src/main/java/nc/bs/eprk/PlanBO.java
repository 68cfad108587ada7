/*
 * 计划: the plan of a group org, kept by PlanUI. A plan to submit (billstatus NORMAL, 自由) is exported by submit
 * into the plan-maintenance workbook for the account administrator and so becomes UNBACK (未回执); affirm, once the
 * administrator has taken it up, makes it BACK (已回执). A save (changeDataStatus) puts the plan in force
 * (datastatus NORMAL), which fixes its code, and marks it to submit again.
 */
package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.vo.foundation.BusinessException;

import java.util.List;
import java.util.Map;

import nc.itf.eprk.Plan;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type;

public class PlanBO extends BaseBusinessBO implements Plan {

	private static final String[] SUBMIT_LABELS = { "申请编号", "计划编号", "计划名称", "参加计划日期", "是否集合计划", "集合计划号", "账户管理人",
			"退休年龄指定方式", "男退休年龄", "女退休年龄", "缴费方式", "备注" };
	private static final String[] SUBMIT_COLUMNS = { "apply_no", "code", "name", "join_plan_date", "is_group_plan", "group_plan_code",
			"account_admin", "retiring_age_type", "male_retiring_age", "female_retiring_age", "contr_mode", "memo" };

	/** 机构（含下级）中有未完成（未回执、未作废）的退休一次领取或退休分期领取的机构，每行有 org_name */
	public List HasUnBackRetirePay(String pk_org) {
		return getJdbcTemplate().queryForList("select distinct so.org_code, so.org_name from eprk_draw d"
				+ " join eprk_info_manage im on im.pk_info_manage = d.pk_info_manage join sm_org so on so.pk_org = d.pk_org"
				+ " where d.draw_type in (?, ?) and nvl(im.billstatus, ?) not in (?, ?)"
				+ " and d.pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = ?) order by so.org_code",
				new Object[] { Draw_type.RETIRE_ONE_DRAW.getCode(), Draw_type.RETIRE_MANY_DRAW.getCode(), Billstatus.NORMAL.getShort(),
						Billstatus.BACK.getShort(), DISCARDED, pk_org });
	}

	/** 确认：已提交（未回执）的计划成为已回执 */
	public PlanVO affirm(PlanVO vo) {
		PlanVO stored = (PlanVO) load(PlanVO.class, vo.getPrimaryKey());
		if (!Billstatus.UNBACK.getShort().equals(stored.getBillstatus())) {
			throw new BusinessException("计划[" + stored.getName() + "]未提交账管人，不能确认！");
		}
		stored.setBillstatus(Billstatus.BACK.getShort());
		return save(stored);
	}

	/** 保存之后：计划生效（计划编号不再可改），并待提交账管人 */
	public PlanVO changeDataStatus(PlanVO vo) {
		PlanVO stored = (PlanVO) load(PlanVO.class, vo.getPrimaryKey());
		stored.setDatastatus(Datastatus.NORMAL.getShort());
		stored.setBillstatus(Billstatus.NORMAL.getShort());
		return save(stored);
	}

	public String getApply_no() {
		return SubmitUtil.getApply_no(getJdbcTemplate(), getWorkday());
	}

	/** 机构所属集团待提交的计划数 */
	public int getSubmitPlanNum(String pk_org) {
		return getJdbcTemplate().queryForInt("select count(*) from eprk_plan where pk_org = ? and billstatus = ?",
				new Object[] { getGroup_org(pk_org), Billstatus.NORMAL.getShort() });
	}

	/** 集团的计划（无则 null） */
	public PlanVO queryPlanVO(String one_level_org) {
		List list = getHibernateTemplate().find("from PlanVO vo where vo.pk_org.pk = ?", one_level_org);
		return list.isEmpty() ? null : (PlanVO) list.get(0);
	}

	/** 计划信息维护表（.xls）：机构所属集团待提交的计划，导出后成为已提交（未回执） */
	public byte[] submit(String pk_org, String apply_no) {
		List rows = getJdbcTemplate().queryForList("select * from eprk_plan where pk_org = ? and billstatus = ?",
				new Object[] { getGroup_org(pk_org), Billstatus.NORMAL.getShort() });
		for (int i = 0; i < rows.size(); i++) {
			Map row = (Map) rows.get(i);
			row.put("apply_no", apply_no);
			getJdbcTemplate().update("update eprk_plan set billstatus = ? where pk_plan = ?",
					new Object[] { Billstatus.UNBACK.getShort(), row.get("pk_plan") });
		}
		return SubmitUtil.getWorkbook("计划信息维护", SUBMIT_LABELS, SUBMIT_COLUMNS, rows);
	}
}
