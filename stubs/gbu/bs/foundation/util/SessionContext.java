/*
 * Stand-in for the platform's server session context. Services run in-process in the logged-in client
 * environment, so one context serves the process: the client environment, the data source (the Oracle
 * stand-in) and the Hibernate session factory built from the hbm/*.hbm.xml mappings on the classpath.
 */
package gbu.bs.foundation.util;

import gbu.ui.foundation.util.ClientENV;

import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

public class SessionContext {

	private static SessionContext context;

	private final ClientENV clientenv;
	private final DataSource dataSource;
	private SessionFactory sessionFactory;

	private SessionContext(DataSource dataSource, ClientENV clientenv) {
		this.dataSource = dataSource;
		this.clientenv = clientenv;
	}

	/** Opens the session of a logged-in client on a data source. */
	public static SessionContext init(DataSource dataSource, ClientENV clientenv) {
		context = new SessionContext(dataSource, clientenv);
		return context;
	}

	public static SessionContext getSessionContext() {
		return context;
	}

	public ClientENV getClientenv() {
		return clientenv;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			try {
				LocalSessionFactoryBean bean = new LocalSessionFactoryBean();
				bean.setDataSource(dataSource);
				bean.setMappingLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:hbm/**/*.hbm.xml"));
				Properties props = new Properties();
				props.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
				bean.setHibernateProperties(props);
				bean.afterPropertiesSet();
				sessionFactory = (SessionFactory) bean.getObject();
			} catch (Exception e) {
				throw new IllegalStateException("cannot build the Hibernate session factory", e);
			}
		}
		return sessionFactory;
	}
}
