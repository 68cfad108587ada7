/*
 * Stand-in for the platform's business-object base class: every service implementation and server-side
 * plug-in extends it. It gives them the session's client environment, JDBC and Hibernate templates over the
 * session's data source, the dates, and the org lookups they rest on.
 */
package gbu.bs.foundation;

import gbu.bs.foundation.util.SessionContext;
import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.util.ClientENV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nc.vo.eprk.Business_setVO;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class BaseBusinessBO implements BaseBusiness {

	public BaseBusinessBO() {
	}

	protected SessionContext getSessionContext() {
		return SessionContext.getSessionContext();
	}

	public JdbcTemplate getJdbcTemplate() {
		return new JdbcTemplate(getSessionContext().getDataSource());
	}

	public HibernateTemplate getHibernateTemplate() {
		return new HibernateTemplate(getSessionContext().getSessionFactory());
	}

	public ClientENV getClientENV() {
		return getSessionContext().getClientenv();
	}

	/** Today's date, yyyy-MM-dd. */
	public String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The business (work) date of the session, yyyy-MM-dd. */
	public String getWorkday() {
		return getClientENV().getWorkDate();
	}

	/** The group (top-level org) of an org. */
	public String getGroup_org(String pk_org) {
		return (String) getJdbcTemplate().queryForObject("select one_level_org from sm_org where pk_org = ?",
				new Object[] { pk_org }, String.class);
	}

	/** The business settings of the group of an org (the group org itself or one under it); null when none is set. */
	public Business_setVO getBusinessSet(String pk_group_org) {
		List list = getHibernateTemplate().find("from Business_setVO vo where vo.pk_org = ?", getGroup_org(pk_group_org));
		return list.isEmpty() ? null : (Business_setVO) list.get(0);
	}
}
