package nc.bs.eprk;

import java.util.List;

import nc.itf.eprk.Keep;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.KeepVO;
import nc.vo.eprk.enumtype.AccountStatus;
import nc.vo.eprk.enumtype.Contr_mode;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;

/**
 * 人员保留: a person in effect leaves his employer and his account is kept in the plan, with the share of each account
 * vested in him (by the plan's rules or as the bill gives it) and its amount. When the task is answered the person is
 * kept (人员状态 离职, 账户状态 保留).
 */
public class KeepBO extends VestBusinessBO implements Keep {

	protected Short[] getPersonStatuses() {
		return new Short[] { PersonStatus.EFFECT.getShort() };
	}

	/** The number of keeps of a task. */
	public int getKeepCount(String pk_info_manage) {
		return getJdbcTemplate().queryForInt("select count(*) from eprk_keep where pk_info_manage = ?", new Object[] { pk_info_manage });
	}

	/** The first keep of a task (the others follow its vesting mode); null when it has none. */
	public KeepVO getPersonInfo(String pk_info_manage) {
		List list = getHibernateTemplate().find(InfoManageBO.rowsOf(KeepVO.class) + " order by vo.pk_keep", pk_info_manage);
		return list.isEmpty() ? null : (KeepVO) list.get(0);
	}

	/**
	 * A keep is saved with the balance and vested amount of each account; an imported one is vested by the plan's
	 * rules (or the mode it gives) and paid on as the contract says.
	 */
	public <T> T save(T vo) {
		if (vo instanceof KeepVO) {
			if (((KeepVO) vo).get("operate_date") == null) {
				setProperty(vo, "operate_date", getWorkday());
			}
			completeBill((KeepVO) vo, "vest_mode", "Keep", new Object[][] { { "vest_mode", Vest_mode.PLAN_ROLE.getShort() },
					{ "contr_mode", Contr_mode.ACCORD_CONTRACT.getCode() } });
		}
		return super.save(vo);
	}

	/** The persons of the keeps of an answered task are kept. */
	public void takeEffect(Info_manageVO info) {
		getJdbcTemplate().update("update eprk_person set person_status = ?, account_status = ? where pk_person in"
				+ " (select pk_person from eprk_keep where pk_info_manage = ?)",
				new Object[] { PersonStatus.PLAN_KEEP.getShort(), AccountStatus.KEEP.getShort(), info.getPk_info_manage() });
	}
}
