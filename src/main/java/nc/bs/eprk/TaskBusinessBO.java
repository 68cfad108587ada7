package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;
import org.hibernate.EntityMode;
import org.hibernate.metadata.ClassMetadata;

/**
 * What the task screens' businesses share: the mutex of a person's open tasks, the number of tasks an action may
 * take, the check of an imported row, what an answered task's rows do (nothing here: a business whose rows change
 * persons or accounts overrides takeEffect, which InfoManageBO.answer calls; takeFromRows serves those whose persons
 * take a value of their rows), the group's plan and the accounts of an org: of each account code the org's own
 * account, else its group's.
 */
public class TaskBusinessBO extends BaseBusinessBO implements ImportCheck {

	/** The business of a name (nc.bs.eprk.<name>BO, e.g. of a business type); null when the build has none. */
	static Object of(String name) {
		try {
			return Class.forName("nc.bs.eprk." + name + "BO").newInstance();
		} catch (ClassNotFoundException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "" when the person is in no open task of a business that changes persons, else which task holds him. */
	public String checkMutex(PersonRefVO person) {
		return checkMutex(person.getPk());
	}

	/** The same, of a person's pk. */
	public String checkMutex(String pk_person) {
		return new InfoManageBO().checkMutex(pk_person);
	}

	/** "?, ?, …", one mark for each value. */
	static String marks(int n) {
		return StringUtils.repeat("?, ", n - 1) + "?";
	}

	/** The plan of a group; null when it has none. */
	public PlanVO getPlanInfo(String group_org) {
		List list = getHibernateTemplate().find("from PlanVO vo where vo.pk_org.pk = ?", group_org);
		return list.isEmpty() ? null : (PlanVO) list.get(0);
	}

	/**
	 * The accounts of an org with one of the equity subjects given, by code: of each code the org's own account, else
	 * its group's (a branch keeps its own 3001 and 4001 beside the group's 200 and 300).
	 */
	List accountTypes(String pk_org, Object[] subjects) {
		List<Object> args = new ArrayList<Object>(Arrays.asList(pk_org, getGroup_org(pk_org)));
		args.addAll(Arrays.asList(subjects));
		args.add(pk_org);
		List rows = getJdbcTemplate().queryForList("select pk_accounttype, code from eprk_accounttype where pk_org in (?, ?) and equity_subject in ("
				+ marks(subjects.length) + ") order by code, case when pk_org = ? then 0 else 1 end", args.toArray());
		List list = new ArrayList();
		Set<String> codes = new HashSet<String>();
		for (Object o : rows) {
			Map row = (Map) o;
			if (codes.add((String) row.get("code"))) {
				list.add(load(AccounttypeRefVO.class, (String) row.get("pk_accounttype")));
			}
		}
		return list;
	}

	/** The account of a code of an org, else of its group; null when neither has one. */
	AccounttypeRefVO account(String pk_org, String code) {
		List pks = getJdbcTemplate().queryForList("select pk_accounttype from eprk_accounttype where code = ? and pk_org in (?, ?)"
				+ " order by case when pk_org = ? then 0 else 1 end", new Object[] { code, pk_org, getGroup_org(pk_org), pk_org }, String.class);
		return pks.isEmpty() ? null : (AccounttypeRefVO) load(AccounttypeRefVO.class, (String) pks.get(0));
	}

	/** "" when that many tasks may be committed or reported at once (at least one), else why not. */
	public String getOperCount(int selectedCount) {
		return selectedCount < 1 ? "请选择要操作的任务！" : "";
	}

	/** An imported row of a person passes the mutex. */
	public String checkImport(Object row, Info_manageVO info) {
		Object person = property(row, "pk_person");
		return person instanceof PersonRefVO ? checkMutex((PersonRefVO) person) : "";
	}

	/** The rows of an answered task take effect (nothing here). */
	public void takeEffect(Info_manageVO info) {
	}

	/** Each person of the task's rows (of a table) takes a value of his row: the person's column := the row's column. */
	void takeFromRows(String table, String personColumn, String rowColumn, Info_manageVO info) {
		getJdbcTemplate().update("update eprk_person p set " + personColumn + " = (select r." + rowColumn + " from " + table + " r where r.pk_person"
				+ " = p.pk_person and r.pk_info_manage = ?) where p.pk_person in (select pk_person from " + table + " where pk_info_manage = ?)",
				new Object[] { info.getPk_info_manage(), info.getPk_info_manage() });
	}

	/**
	 * "" when a person may be taken into a row of the session's org: he is in its sub-orgs and in one of the
	 * person statuses given; else why not.
	 */
	protected String checkPerson(PersonRefVO person, Short[] statuses) {
		if (getJdbcTemplate().queryForInt("select count(*) from eprk_v_suborg where root_org = ? and pk_org = ?",
				new Object[] { getClientENV().getPk_org(), person.getPk_org() == null ? null : person.getPk_org().getPk() }) == 0) {
			return "人员[" + person.getName() + "]不属于本单位及下级单位！";
		}
		if (!java.util.Arrays.asList(statuses).contains(person.getPerson_status())) {
			return "人员[" + person.getName() + "]的人员状态不能办理该业务！";
		}
		return "";
	}

	/** Sets a mapped property of a VO. */
	protected void setProperty(Object vo, String name, Object value) {
		getSessionContext().getSessionFactory().getClassMetadata(vo.getClass()).setPropertyValue(vo, name, value, EntityMode.POJO);
	}

	/** A mapped property of a VO; null when the VO has none. */
	protected Object property(Object vo, String name) {
		ClassMetadata meta = getSessionContext().getSessionFactory().getClassMetadata(vo.getClass());
		for (String p : meta.getPropertyNames()) {
			if (p.equals(name)) {
				return meta.getPropertyValue(vo, name, EntityMode.POJO);
			}
		}
		return null;
	}
}
