package nc.bs.eprk;

import gbu.util.foundation.PublicCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.Person;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.AccountStatus;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.Identity_typeRefVO;

import org.hibernate.EntityMode;
import org.hibernate.metadata.ClassMetadata;

/**
 * 新增人员: the new persons of a task (eprk_person rows pointing at it, 人员状态 新增, 账户状态 作废 until the account
 * administrator answers). Once the task is answered they are in effect (人员状态 正常, 已回执, account 正常) from the
 * reply date.
 */
public class PersonBO extends TaskBusinessBO implements Person {

	/** The persons of the group with an identity type whose number, made 17 characters long, is the one given. */
	private List samePersons(String group_org, String pk_person, String pk_identity_type, String identity_no17) {
		List rows = getJdbcTemplate().queryForList("select p.pk_person, p.name, p.identity_no type_no, so.org_name from eprk_person p"
				+ " join sm_org so on so.pk_org = p.pk_org where so.one_level_org = ? and p.pk_identity_type = ? and p.identity_no is not null",
				new Object[] { group_org, pk_identity_type });
		List same = new ArrayList();
		for (Object o : rows) {
			Map row = (Map) o;
			String no = ((String) row.get("type_no")).toUpperCase();
			if ((no.length() == 15 || no.length() == 18) && !row.get("pk_person").equals(pk_person)
					&& PublicCheck.converIdNo2Seventeen(no).equals(identity_no17)) {
				same.add(row);
			}
		}
		return same;
	}

	/** The persons of the group with the identity number (17 characters, without the check digit); rows NAME, TYPE_NO, ORG_NAME. */
	public List checkSamePerson(String group_org, String pk_identity_type, String identity_no) {
		return samePersons(group_org, null, pk_identity_type, identity_no);
	}

	/** The same, but for another person than the one given. */
	public List checkSamePerson(String group_org, String pk_person, String name, String pk_identity_type, String identity_no) {
		return samePersons(group_org, pk_person, pk_identity_type, identity_no);
	}

	public String checkRuleParamHasSet(PersonVO vo) {
		return PersonRuleParams.missing(this, vo.getPk_org() == null ? null : vo.getPk_org().getPk(), vo);
	}

	/** The contribution rows of the new persons of the tasks. */
	public int getContr(Object[] infos) {
		int count = 0;
		for (Object info : infos) {
			count += getJdbcTemplate().queryForInt("select count(*) from eprk_contr_list where pk_person in"
					+ " (select pk_person from eprk_person where pk_info_manage = ?)", new Object[] { ((Info_manageVO) info).getPk_info_manage() });
		}
		return count;
	}

	public Identity_typeRefVO getIdentityTypeRefVO(String name) {
		List list = getHibernateTemplate().find("from Identity_typeRefVO r where r.name = ?", name);
		return list.isEmpty() ? null : (Identity_typeRefVO) list.get(0);
	}

	/** The investment combinations a new person of the org is given, with their shares. */
	public List getInvestAssignInfo(String pk_org) {
		return getHibernateTemplate().find("from Invest_assignVO vo where vo.pk_org.pk = ?", pk_org);
	}

	/** A new person is 新增 with an account not yet valid, his contributions normal, entered by hand unless imported. */
	public <T> T save(T vo) {
		if (vo instanceof PersonVO && ((PersonVO) vo).getPk_person() == null) {
			ClassMetadata meta = getSessionContext().getSessionFactory().getClassMetadata(PersonVO.class);
			Object[][] defaults = { { "person_status", PersonStatus.ADD.getShort() }, { "contr_status", ContrStatus.NORMAL.getShort() },
					{ "account_status", AccountStatus.INVALID.getCode().toString() }, { "data_source", Integer.valueOf(0) },
					{ "billstatus", Billstatus.NORMAL.getShort() } };
			for (Object[] d : defaults) {
				if (meta.getPropertyValue(vo, (String) d[0], EntityMode.POJO) == null) {
					meta.setPropertyValue(vo, (String) d[0], d[1], EntityMode.POJO);
				}
			}
			if (property(vo, "init_org") == null && ((PersonVO) vo).getPk_org() != null) {
				meta.setPropertyValue(vo, "init_org", ((PersonVO) vo).getPk_org().getPk(), EntityMode.POJO);
			}
		}
		return super.save(vo);
	}

	/**
	 * An imported person: an identity card number must be well formed (and have its check digit right when the
	 * business settings ask for it), and the group must not have him yet.
	 */
	public String checkImport(Object row, Info_manageVO info) {
		PersonVO vo = (PersonVO) row;
		String id_type = vo.getPk_identity_type().getPk();
		String group = getGroup_org(vo.getPk_org().getPk());
		if ("0001AA1000000000IK7N".equals(id_type)) {
			String error = PublicCheck.checkErrorId(vo.getIdentity_no(), "");
			Business_setVO set = getBusinessSet(group);
			if (error.length() == 0 && set != null && Boolean.TRUE.equals(set.getIs_identity_char_validate())) {
				error = PublicCheck.checkCharId(vo.getIdentity_no(), "");
			}
			if (error.length() > 0) {
				return error.trim();
			}
		}
		for (Object o : checkSamePerson(group, id_type, PublicCheck.converIdNo2Seventeen(vo.getIdentity_no().toUpperCase()))) {
			Map m = (Map) o;
			if (vo.getName().equals(m.get("name"))) {
				return "要新增的人员 " + vo.getName() + " 已经在[" + m.get("org_name") + "]中存在！";
			}
		}
		return "";
	}

	/** The new persons of an answered task are in effect from the reply date. */
	public void takeEffect(Info_manageVO info) {
		String reply = (String) getJdbcTemplate().queryForObject("select reply_date from eprk_info_manage where pk_info_manage = ?",
				new Object[] { info.getPk_info_manage() }, String.class);
		getJdbcTemplate().update("update eprk_person set person_status = ?, billstatus = ?, account_status = ?, effect_date = nvl(effect_date, ?)"
				+ " where pk_info_manage = ? and person_status = ?", new Object[] { PersonStatus.EFFECT.getShort(), Billstatus.BACK.getShort(),
				AccountStatus.NORMAL.getShort(), reply, info.getPk_info_manage(), PersonStatus.ADD.getShort() });
	}
}
