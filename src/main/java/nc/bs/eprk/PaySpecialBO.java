package nc.bs.eprk;

import java.util.Arrays;

import nc.itf.eprk.PaySpecial;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.PersonStatus;

/** 特殊缴费 (补缴): payments of persons in service, kept or retired into their employee-corporate (3***) and personal (4***) accounts. */
public class PaySpecialBO extends ContrBusinessBO implements PaySpecial {

	Short contrType() {
		return Contrtype_status.PAYSPECIAL.getShort();
	}

	String accountKinds(Short person_status) {
		return Arrays.asList(PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort(), PersonStatus.RETIR_DRAW.getShort()).contains(
				person_status) ? "34" : null;
	}
}
