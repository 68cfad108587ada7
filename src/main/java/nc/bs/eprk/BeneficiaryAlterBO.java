package nc.bs.eprk;

import gbu.vo.foundation.base.ArraySet;

import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.BeneficiaryAlter;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_alterVO;
import nc.vo.eprk.Beneficiary_preVO;
import nc.vo.eprk.Beneficiary_subVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 受益人信息变更: a change of a person's beneficiaries holds them as they were (变更前) and as they are to be (变更后).
 * When the task is answered the person's beneficiaries are replaced by the new ones.
 */
public class BeneficiaryAlterBO extends PersonBusinessBO implements BeneficiaryAlter {

	/** A new change without row sets (an imported one) starts, as on the screen, from the person's beneficiaries, unchanged; one from the screen keeps its rows. */
	public <T> T save(T vo) {
		if (vo instanceof Beneficiary_alterVO && ((Beneficiary_alterVO) vo).getPrimaryKey() == null && ((Beneficiary_alterVO) vo).get("pk_person") != null) {
			Beneficiary_alterVO alter = (Beneficiary_alterVO) vo;
			String pk_person = alter.get("pk_person").toString();
			if (alter.getBeneficiary_preset() == null) {
				Set pre = new ArraySet();
				Set sub = new ArraySet();
				for (Object o : query("from BeneficiaryVO where pk_person ='" + pk_person.replace("'", "''") + "'")) {
					pre.add(copy((BeneficiaryVO) o, new Beneficiary_preVO(), alter, pk_person));
					sub.add(copy((BeneficiaryVO) o, new Beneficiary_subVO(), alter, pk_person));
				}
				alter.setBeneficiary_preset(pre);
				alter.setBeneficiary_subset(sub);
			}
		}
		return super.save(vo);
	}

	/** A beneficiary as a row of the change. */
	private Object copy(BeneficiaryVO b, Object row, Beneficiary_alterVO alter, String pk_person) {
		Object[][] values = { { "pk_beneficiary_alter", alter }, { "pk_person", new PersonRefVO(pk_person) }, { "beneficiary_name", b.getName() },
				{ "gender", b.getGender() }, { "birthday", b.getBirthday() }, { "pk_identity_type", b.getPk_identity_type() },
				{ "identity_no", b.getIdentity_no() }, { "beneficial_ratio", b.getPercent() }, { "sequence", b.getSequence() },
				{ "relation", b.getRelation() } };
		for (Object[] v : values) {
			setProperty(row, (String) v[0], v[1]);
		}
		return row;
	}

	/** The persons of the changes of an answered task have the new beneficiaries in place of the old, each under the change's person (a row added on the screen names none). */
	public void takeEffect(Info_manageVO info) {
		String pk = info.getPk_info_manage();
		getJdbcTemplate().update("delete from eprk_beneficiary where pk_person in (select pk_person from eprk_beneficiary_alter where pk_info_manage = ?)",
				new Object[] { pk });
		List subs = getJdbcTemplate().queryForList("select s.*, a.pk_person alter_person from eprk_beneficiary_sub s join eprk_beneficiary_alter a"
				+ " on a.pk_beneficiary_alter = s.pk_beneficiary_alter where a.pk_info_manage = ?", new Object[] { pk });
		for (Object o : subs) {
			Map s = (Map) o;
			getJdbcTemplate().update("insert into eprk_beneficiary (pk_beneficiary, pk_person, name, gender, birthday, relation, pk_identity_type,"
					+ " identity_no, percent, sequence) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { s.get("pk_beneficiary_sub"),
					s.get("alter_person"), s.get("beneficiary_name"), s.get("gender"), s.get("birthday"), s.get("relation"), s.get("pk_identity_type"),
					s.get("identity_no"), s.get("beneficial_ratio"), s.get("sequence") });
		}
	}
}
