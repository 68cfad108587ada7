package nc.bs.eprk;

import nc.itf.eprk.PersonOut;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Person_outVO;
import nc.vo.eprk.enumtype.AccountStatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Person_mode;
import nc.vo.eprk.enumtype.Vest_mode;

/**
 * 人员转出: a person leaves the plan for another plan (or a keep plan), with the share of each account vested in him
 * (by the plan's rules or as the bill gives it) and its amount. When the task is answered the person is out of the
 * plan (人员状态 转出, 账户状态 转出终止) from his leaving date, or else the reply date.
 */
public class PersonOutBO extends VestBusinessBO implements PersonOut {

	/**
	 * A transfer is saved with the balance and vested amount of each account; an imported one is a normal transfer
	 * vested by the plan's rules (or the mode it gives).
	 */
	public <T> T save(T vo) {
		if (vo instanceof Person_outVO) {
			completeBill((Person_outVO) vo, "benefit_vest_mode", "PersonOut", new Object[][] {
					{ "person_mode", Person_mode.NORMAL_OUT.getCode().toString() }, { "benefit_vest_mode", Vest_mode.PLAN_ROLE.getShort() } });
		}
		return super.save(vo);
	}

	/** The persons of the transfers of an answered task are out of the plan. */
	public void takeEffect(Info_manageVO info) {
		getJdbcTemplate().update("update eprk_person p set person_status = ?, account_status = ?, disable_date = (select nvl(po.leave_date, im.reply_date)"
				+ " from eprk_person_out po join eprk_info_manage im on im.pk_info_manage = po.pk_info_manage where po.pk_person = p.pk_person"
				+ " and po.pk_info_manage = ?) where p.pk_person in (select pk_person from eprk_person_out where pk_info_manage = ?)",
				new Object[] { PersonStatus.OUT.getShort(), AccountStatus.OUT.getShort(), info.getPk_info_manage(), info.getPk_info_manage() });
	}
}
