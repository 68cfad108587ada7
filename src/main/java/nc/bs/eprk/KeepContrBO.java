package nc.bs.eprk;

import nc.itf.eprk.KeepContr;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.PersonStatus;

/** 保留账户缴费: what kept persons (离职保留) pay into their personal accounts (4***). */
public class KeepContrBO extends ContrBusinessBO implements KeepContr {

	Short contrType() {
		return Contrtype_status.KEEPCONTR.getShort();
	}

	String accountKinds(Short person_status) {
		return PersonStatus.PLAN_KEEP.getShort().equals(person_status) ? "4" : null;
	}
}
