package nc.bs.eprk;

import java.util.Arrays;

import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;


/**
 * What the businesses share whose rows change a person in the plan (信息变更, 受益人变更, 人员转出, 人员保留): an
 * imported row is of a person the screen would offer (人员状态 正常 or 离职, not in another open task), and is in the
 * person's org.
 */
public class PersonBusinessBO extends TaskBusinessBO {

	/** The person statuses the business takes (the screen's person reference offers these). */
	protected Short[] getPersonStatuses() {
		return new Short[] { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() };
	}

	public String checkImport(Object row, Info_manageVO info) {
		PersonRefVO person = (PersonRefVO) property(row, "pk_person");
		if (person != null && !Arrays.asList(getPersonStatuses()).contains(person.getPerson_status())) {
			return "人员[" + person.getName() + "]的人员状态不能办理此业务！";
		}
		if (person != null && property(row, "pk_org") == null) {
			setProperty(row, "pk_org", person.getPk_org());
		}
		return super.checkImport(row, info);
	}
}
