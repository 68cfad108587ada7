/*
 * Stand-in for the platform's reference model: the rows a reference pane offers, the reference VOs of a table
 * (the ref VO's Hibernate mapping names the table), filtered by the where part the screen sets last, in code order.
 */
package gbu.ui.bd.ref;

import gbu.bs.foundation.util.SessionContext;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.persister.entity.AbstractEntityPersister;

public class AbstractRefModel {

	private final Class refClass;
	private String wherePart;

	public AbstractRefModel(Class refClass) {
		this.refClass = refClass;
	}

	public Class getRefClass() {
		return refClass;
	}

	/** Sets the filter (SQL on the ref table's columns); it replaces the one set before. */
	public void addWherePart(String wherePart) {
		this.wherePart = wherePart;
	}

	public String getWherePart() {
		return wherePart;
	}

	/** The rows the filter leaves, ordered by code. */
	public List getData() {
		SessionFactory sf = SessionContext.getSessionContext().getSessionFactory();
		String table = ((AbstractEntityPersister) sf.getClassMetadata(refClass)).getTableName();
		Session s = sf.openSession();
		try {
			String where = wherePart == null || wherePart.trim().length() == 0 ? "" : " where " + wherePart;
			List list = s.createSQLQuery("select {r.*} from " + table + " r" + where).addEntity("r", refClass).list();
			Collections.sort(list, new Comparator<AbstractRefDataVO>() {
				public int compare(AbstractRefDataVO a, AbstractRefDataVO b) {
					return String.valueOf(a.getCode()).compareTo(String.valueOf(b.getCode()));
				}
			});
			return list;
		} finally {
			s.close();
		}
	}

	/** The reference of a pk, whether or not the filter leaves it; null when there is no such row. */
	public AbstractRefDataVO getRefVO(String pk) {
		Session s = SessionContext.getSessionContext().getSessionFactory().openSession();
		try {
			return (AbstractRefDataVO) s.get(refClass, pk);
		} finally {
			s.close();
		}
	}
}
