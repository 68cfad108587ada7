package nc.bs.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.InnerMove;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Inner_moveVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Movestatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 人员内部调动: a person moves from his org (转出机构) to another org of the group (转入机构). A move is registered
 * (登记); the receiving org agrees to take him (同意接收, toAnswer) before the task may be committed. When the task
 * is answered the persons belong to their new orgs. Where the group's business settings do not have inner moves
 * reported (is_inner_move), a commit moves the persons at once (setInnerMovePsnStatus).
 */
public class InnerMoveBO extends TaskBusinessBO implements InnerMove {

	/** A move saved keeps the org the person leaves and the day it was entered. */
	public <T> T save(T vo) {
		if (vo instanceof Inner_moveVO) {
			if (property(vo, "pk_old_org") == null) {
				setProperty(vo, "pk_old_org", property(vo, "pk_org"));
			}
			if (property(vo, "operate_date") == null) {
				setProperty(vo, "operate_date", getWorkday());
			}
		}
		return super.save(vo);
	}

	/** The moves of tasks. */
	public List getInnerMove(Object[] infos) {
		List list = new ArrayList();
		for (Object info : infos) {
			list.addAll(getHibernateTemplate().find(InfoManageBO.rowsOf(Inner_moveVO.class), ((Info_manageVO) info).getPk_info_manage()));
		}
		return list;
	}

	/** "" when every move of the tasks is agreed by its receiving org, else which tasks wait. */
	public String checkAllvoAnswers(Object[] infos) {
		StringBuilder s = new StringBuilder();
		for (Object o : infos) {
			Info_manageVO info = (Info_manageVO) o;
			Number n = (Number) getHibernateTemplate().find(
					"select count(*)" + InfoManageBO.rowsOf(Inner_moveVO.class) + " and (vo.movestatus is null or vo.movestatus <> ?)",
					new Object[] { info.getPk_info_manage(), Movestatus.ANSWERED.getShort() }).get(0);
			if (n.intValue() > 0) {
				s.append("采集流水号: ").append(info.getSerial_no()).append(" 有").append(n).append("条调动记录转入单位未同意接收！\n");
			}
		}
		return s.toString();
	}

	/** 同意接收: the receiving orgs agree to the task's moves; returns the task. */
	public Info_manageVO toAnswer(Info_manageVO info) {
		Info_manageVO stored = (Info_manageVO) load(Info_manageVO.class, info.getPk_info_manage());
		if (stored.getInfo_status() != null) {
			throw new BusinessException("采集流水号: " + stored.getSerial_no() + " 的任务已提交，不能再同意接收！");
		}
		getJdbcTemplate().update("update eprk_inner_move set movestatus = ? where pk_info_manage = ?",
				new Object[] { Movestatus.ANSWERED.getShort(), info.getPk_info_manage() });
		return stored;
	}

	/** The day the person came into his org by an answered move (key apply_date); null when he never moved. */
	public Map getApply_date(String pk_person) {
		List list = getJdbcTemplate().queryForList(
				"select max(im.apply_date) apply_date from eprk_inner_move im join eprk_info_manage eim on eim.pk_info_manage = im.pk_info_manage"
						+ " where im.pk_person = ? and eim.billstatus = ? having max(im.apply_date) is not null",
				new Object[] { pk_person, Billstatus.BACK.getShort() });
		return list.isEmpty() ? null : (Map) list.get(0);
	}

	/** Without reporting: the tasks are committed, reported and answered at once, so their persons move now. */
	public Object[] setInnerMovePsnStatus(String[] pk_info_manages) {
		InfoManageBO infoManage = new InfoManageBO();
		Object[] infos = new Object[pk_info_manages.length];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = load(Info_manageVO.class, pk_info_manages[i]);
		}
		return infoManage.answer(infoManage.report(infoManage.commit(infos)));
	}

	/** An imported row: a person of the session's orgs moving from his org to another org of the group. */
	public String checkImport(Object row, Info_manageVO info) {
		PersonRefVO person = (PersonRefVO) property(row, "pk_person");
		String error = checkPerson(person, new Short[] { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() });
		if (error.length() > 0) {
			return error;
		}
		OrgRefVO to = (OrgRefVO) property(row, "pk_new_org");
		if (to.getPk().equals(person.getPk_org().getPk())
				|| getJdbcTemplate().queryForInt("select count(*) from eprk_v_suborg where root_org = ? and pk_org = ?",
						new Object[] { getGroup_org(person.getPk_org().getPk()), to.getPk() }) == 0) {
			return "转入机构[" + to.getName() + "]须为本集团中人员所在机构以外的机构！";
		}
		setProperty(row, "pk_org", person.getPk_org());
		setProperty(row, "movestatus", Movestatus.RECORD.getShort());
		return super.checkImport(row, info);
	}

	/** The persons of the task belong to their new orgs. */
	public void takeEffect(Info_manageVO info) {
		takeFromRows("eprk_inner_move", "pk_org", "pk_new_org", info);
	}
}
