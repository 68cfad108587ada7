package nc.bs.eprk;

import java.util.List;

import nc.itf.eprk.FreezeThaw;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 冻结解冻: a person's contributions paused (冻结) or started again (解冻). A row holds the person's contribution
 * status and the one after; when the task is answered the person takes the status after.
 */
public class FreezeThawBO extends TaskBusinessBO implements FreezeThaw {

	/** An imported row is completed as the screen does: the person's org, his status now and the opposite one after. */
	public String checkImport(Object row, Info_manageVO info) {
		PersonRefVO person = (PersonRefVO) property(row, "pk_person");
		String error = checkPerson(person, new Short[] { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() });
		if (error.length() > 0) {
			return error;
		}
		Short now = person.getContr_status() == null ? ContrStatus.NORMAL.getShort() : person.getContr_status();
		List first = getHibernateTemplate().find(
				"select vo.cont_status from Freeze_thawVO vo where vo.pk_info_manage.pk_info_manage = ?", info.getPk_info_manage());
		if (!first.isEmpty() && !now.equals(first.get(0))) {
			return "人员[" + person.getName() + "]的缴费状态与本任务已录入人员的不同，不能在同一任务中办理！";
		}
		setProperty(row, "pk_org", person.getPk_org());
		setProperty(row, "cont_status", now);
		setProperty(row, "after_status", ContrStatus.NORMAL.getShort().equals(now) ? ContrStatus.PAUSE.getShort() : ContrStatus.NORMAL
				.getShort());
		return super.checkImport(row, info);
	}

	/** The persons of the task take the contribution status after. */
	public void takeEffect(Info_manageVO info) {
		takeFromRows("eprk_freeze_thaw", "contr_status", "after_status", info);
	}
}
