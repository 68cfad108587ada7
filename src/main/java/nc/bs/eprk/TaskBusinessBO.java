package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;

import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.EntityMode;
import org.hibernate.metadata.ClassMetadata;

/**
 * What the task screens' businesses share: the mutex of a person's open tasks, the number of tasks an action may
 * take, the check of an imported row, and what an answered task's rows do (nothing here: a business whose rows
 * change persons or accounts overrides takeEffect, which InfoManageBO.answer calls).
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
		return new InfoManageBO().checkMutex(person.getPk());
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
