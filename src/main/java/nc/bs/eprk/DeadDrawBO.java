package nc.bs.eprk;

import gbu.vo.foundation.base.ArraySet;

import java.util.Set;

import nc.itf.eprk.DeadDraw;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_infoVO;
import nc.vo.eprk.Dead_drawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Back_flag;
import nc.vo.eprk.enumtype.Draw_type;

/**
 * 死亡领取: the death payments (eprk_draw rows of the draw type 死亡) of the DeadDraw tasks, to the person's
 * beneficiaries of the first order by their shares. Once answered, a death payment pays the person's whole balance
 * out (as PayMonthsBO pays) and the person is dead.
 */
public class DeadDrawBO extends TaskBusinessBO implements DeadDraw {

	/** A death payment is of the draw type 死亡, not returned, and dated on its first save. */
	public <T> T save(T vo) {
		if (vo instanceof Dead_drawVO) {
			String[] names = { "draw_type", "back_flag", "operate_date" };
			Object[] values = { Draw_type.DEAD_DRAW.getCode().toString(), Back_flag.NORMAL.getCode().toString(), getWorkday() };
			for (int i = 0; i < names.length; i++) {
				if (property(vo, names[i]) == null) {
					setProperty(vo, names[i], values[i]);
				}
			}
		}
		return super.save(vo);
	}

	/**
	 * An imported death payment passes the mutex, is made in its person's org and goes to his beneficiaries of the
	 * first order, as the screen brings them when the person is chosen.
	 */
	public String checkImport(Object row, Info_manageVO info) {
		String error = super.checkImport(row, info);
		if (error != null && error.length() > 0) {
			return error;
		}
		Dead_drawVO vo = (Dead_drawVO) row;
		setProperty(vo, "pk_org", vo.getPk_person().getPk_org());
		Set set = new ArraySet();
		for (Object o : getHibernateTemplate().find("from BeneficiaryVO where pk_person.pk_person = ? order by pk_beneficiary", vo.getPk_person().getPk())) {
			BeneficiaryVO b = (BeneficiaryVO) o;
			if (b.getSequence() != null && b.getSequence().intValue() == 1) {
				Beneficiary_infoVO bvo = new Beneficiary_infoVO();
				bvo.setBeneficiary_name(b.getName());
				bvo.setBeneficiary_gender(b.getGender());
				bvo.setPk_identity_type(b.getPk_identity_type());
				bvo.setIdentity_no(b.getIdentity_no());
				bvo.setBirthday(b.getBirthday());
				bvo.setRelation(b.getRelation());
				bvo.setBeneficiary_order(b.getSequence());
				bvo.setBeneficiary_percent(b.getPercent());
				bvo.setPk_dead_draw(vo);
				set.add(bvo);
			}
		}
		if (set.isEmpty()) {
			return "受益人信息不能为空！";
		}
		vo.setBeneficiary_infoset(set);
		return "";
	}

	/** The death payments of an answered task pay out. */
	public void takeEffect(Info_manageVO info) {
		new PayMonthsBO().takeEffect(info);
	}
}
