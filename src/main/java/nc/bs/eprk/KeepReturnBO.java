package nc.bs.eprk;

import nc.itf.eprk.KeepReturn;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.AccountStatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

/** 保留人员回原计划: a kept person (计划保留) goes back to the plan; when the task is answered he is in force again. */
public class KeepReturnBO extends TaskBusinessBO implements KeepReturn {

	/** An imported row: a kept person of the session's orgs, in his own org. */
	public String checkImport(Object row, Info_manageVO info) {
		PersonRefVO person = (PersonRefVO) property(row, "pk_person");
		String error = checkPerson(person, new Short[] { PersonStatus.PLAN_KEEP.getShort() });
		if (error.length() > 0) {
			return error;
		}
		setProperty(row, "pk_org", person.getPk_org());
		return super.checkImport(row, info);
	}

	/** The persons of the task are in force (正常) again, and so are their accounts (保留 since 人员保留). */
	public void takeEffect(Info_manageVO info) {
		getJdbcTemplate().update(
				"update eprk_person set person_status = ?, account_status = ? where pk_person in (select pk_person from eprk_keep_return where pk_info_manage = ?)",
				new Object[] { PersonStatus.EFFECT.getShort(), AccountStatus.NORMAL.getShort(), info.getPk_info_manage() });
	}
}
