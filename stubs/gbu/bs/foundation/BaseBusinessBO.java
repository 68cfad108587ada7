/*
 * Stand-in for the platform's business-object base class: every service implementation and server-side
 * plug-in extends it. It gives them the session's client environment, JDBC and Hibernate templates over the
 * session's data source, the dates, and the org lookups they rest on.
 */
package gbu.bs.foundation;

import gbu.bs.foundation.util.SessionContext;
import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.util.ClientENV;

import gbu.util.foundation.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.EntityMode;
import org.hibernate.metadata.ClassMetadata;

import nc.vo.eprk.Business_setVO;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class BaseBusinessBO implements BaseBusiness {

	public BaseBusinessBO() {
	}

	protected SessionContext getSessionContext() {
		return SessionContext.getSessionContext();
	}

	/** billstatus of a void (discarded) VO. */
	public static final Short DISCARDED = Short.valueOf((short) 9);

	public Object load(Class voClass, String pk) {
		return getHibernateTemplate().get(voClass, pk);
	}

	public List query(String hql) {
		return getHibernateTemplate().find(hql);
	}

	public List jdbcQuery(String sql) {
		return getJdbcTemplate().queryForList(sql);
	}

	public <T> T save(T vo) {
		return (T) getHibernateTemplate().merge(vo);
	}

	public Object loadObject(Object vo) {
		ClassMetadata meta = getSessionContext().getSessionFactory().getClassMetadata(vo.getClass());
		return getHibernateTemplate().get(vo.getClass(), meta.getIdentifier(vo, EntityMode.POJO));
	}

	public byte[] getBytesFromDirOrData(String table, String pkField, String blobField, String pk, String filePathField) {
		Map row = getJdbcTemplate().queryForMap(
				"select " + blobField + " data, " + filePathField + " path from " + table + " where " + pkField + " = ?", new Object[] { pk });
		if (row.get("path") != null) {
			return FileUtils.readFile(new File((String) row.get("path")));
		}
		return (byte[]) row.get("data");
	}

	public void delete(Object vo) {
		getHibernateTemplate().delete(getHibernateTemplate().merge(vo));
	}

	public void deleteAll(Object[] vos) {
		for (int i = 0; i < vos.length; i++) {
			delete(vos[i]);
		}
	}

	public void deleteList(Object[] vos) {
		deleteAll(vos);
	}

	/** Voids a VO: sets its billstatus to DISCARDED and saves it. */
	public Object discard(Object vo) {
		ClassMetadata meta = getSessionContext().getSessionFactory().getClassMetadata(vo.getClass());
		meta.setPropertyValue(vo, "billstatus", DISCARDED, EntityMode.POJO);
		return save(vo);
	}

	public Object[] discardAll(Object[] vos) {
		Object[] done = new Object[vos.length];
		for (int i = 0; i < vos.length; i++) {
			done[i] = discard(vos[i]);
		}
		return done;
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
