package nc.bs.eprk;

import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.ArraySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.IdentifyinfoAlter;
import nc.vo.eprk.Identifyinfo_alterVO;
import nc.vo.eprk.Identifyinfo_alter_bVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;

/**
 * 关键信息变更: a change of a person's name, identity type and identity number (the new values, the old ones and a
 * change row per item). No other person of the group may have the new identity, nor another open change the same
 * new data; when the task is answered the person takes the new name, type and number.
 */
public class IdentifyinfoAlterBO extends PersonBusinessBO implements IdentifyinfoAlter {

	/** The persons of the group with the identity number (17 characters); rows TYPE_NO. */
	public List checkSameIdentityNo(String group_org, String pk_identity_type, String identity_no) {
		return new PersonBO().checkSamePerson(group_org, pk_identity_type, identity_no);
	}

	/** The other persons of the group with the identity number (17 characters); rows NAME, TYPE_NO, ORG_NAME. */
	public List checkSamePerson(String group_org, String name, String pk_identity_type, String identity_no, String pk_person) {
		return new PersonBO().checkSamePerson(group_org, pk_person, name, pk_identity_type, identity_no);
	}

	/** Changes other than the one given, of tasks not yet answered or voided, to the new type and number (and name). */
	private int sameChanges(String name, String pk_identity_type, String identity_no, String pk_identifyinfo_alter) {
		List<Object> args = new ArrayList<Object>(Arrays.asList(pk_identity_type, identity_no, pk_identifyinfo_alter == null ? "" : pk_identifyinfo_alter,
				Billstatus.NORMAL.getShort(), Billstatus.BACK.getShort(), DISCARDED));
		if (name != null) {
			args.add(name);
		}
		return getJdbcTemplate().queryForInt("select count(*) from eprk_identifyinfo_alter a join eprk_info_manage im on im.pk_info_manage = a.pk_info_manage"
				+ " where a.pk_identity_type = ? and upper(a.identity_no_sub) = upper(?) and a.pk_identifyinfo_alter <> ?"
				+ " and nvl(im.billstatus, ?) not in (?, ?)" + (name == null ? "" : " and a.name_sub = ?"), args.toArray());
	}

	/** false when another open change has the same new name, type and number. */
	public boolean getSameInfo(String name, String pk_identity_type, String identity_no, String pk_identifyinfo_alter) {
		return sameChanges(name, pk_identity_type, identity_no, pk_identifyinfo_alter) == 0;
	}

	/** false when another open change has the same new type and number. */
	public boolean getSameIdentityNoPerson(String pk_identity_type, String identity_no, String pk_identifyinfo_alter) {
		return sameChanges(null, pk_identity_type, identity_no, pk_identifyinfo_alter) == 0;
	}

	/**
	 * A change as it is saved keeps the person's old name, type and number; an imported one leaves empty what it does
	 * not change, and has its change rows made as the screen makes them.
	 */
	public <T> T save(T vo) {
		if (vo instanceof Identifyinfo_alterVO && ((Identifyinfo_alterVO) vo).get("pk_person") != null) {
			Identifyinfo_alterVO alter = (Identifyinfo_alterVO) vo;
			PersonVO person = (PersonVO) load(PersonVO.class, alter.get("pk_person").toString());
			String[][] pairs = { { "name_before", "name" }, { "pk_identity_type_before", "pk_identity_type" },
					{ "identity_no_before", "identity_no" }, { "name_sub", "name" }, { "pk_identity_type", "pk_identity_type" },
					{ "identity_no_sub", "identity_no" }, { "pk_org", "pk_org" } };
			for (String[] p : pairs) {
				if (alter.get(p[0]) == null) {
					setProperty(alter, p[0], property(person, p[1]));
				}
			}
			if (alter.getPrimaryKey() == null && (alter.getIdentifyinfo_alter_bset() == null || alter.getIdentifyinfo_alter_bset().isEmpty())) {
				Set rows = new ArraySet();
				String[][] items = { { "姓名", "name_before", "name_sub" }, { "证件类型", "pk_identity_type_before", "pk_identity_type" },
						{ "证件号码", "identity_no_before", "identity_no_sub" } };
				for (String[] item : items) {
					Object pre = alter.get(item[1]);
					Object sub = alter.get(item[2]);
					String preText = pre instanceof AbstractRefDataVO ? ((AbstractRefDataVO) pre).getName() : (String) pre;
					String subText = sub instanceof AbstractRefDataVO ? ((AbstractRefDataVO) sub).getName() : (String) sub;
					if (!String.valueOf(preText).equals(String.valueOf(subText))) {
						Identifyinfo_alter_bVO b = new Identifyinfo_alter_bVO();
						b.setPk_identifyinfo_alter(alter);
						b.setAlter_item(item[0]);
						b.setAlter_pre(preText);
						b.setAlter_sub(subText);
						b.setAlter_date(getWorkday());
						rows.add(b);
					}
				}
				alter.setIdentifyinfo_alter_bset(rows);
			}
		}
		return super.save(vo);
	}

	/** The persons of the changes of an answered task take the new name, identity type and number. */
	public void takeEffect(Info_manageVO info) {
		getJdbcTemplate().update("update eprk_person p set (name, pk_identity_type, identity_no) = (select a.name_sub, a.pk_identity_type, a.identity_no_sub"
				+ " from eprk_identifyinfo_alter a where a.pk_person = p.pk_person and a.pk_info_manage = ?)"
				+ " where p.pk_person in (select pk_person from eprk_identifyinfo_alter where pk_info_manage = ?)",
				new Object[] { info.getPk_info_manage(), info.getPk_info_manage() });
	}
}
