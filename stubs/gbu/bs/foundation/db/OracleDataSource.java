/*
 * Stand-in for the platform's Oracle data source: an embedded H2 database in MODE=Oracle. Every SQL text on its
 * way to H2 (JdbcTemplate and Hibernate alike) passes through ConnectByRewriter. A new database is created from
 * db/schema.sql and seeded from db/data.sql on the classpath.
 * URL: system property eprk.db.url, default a file database under ~/.eprk.
 */
package gbu.bs.foundation.db;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class OracleDataSource implements DataSource {

	public static final String DEFAULT_URL = "jdbc:h2:" + System.getProperty("user.home") + "/.eprk/eprk";
	private static final String OPTIONS = ";MODE=Oracle;DB_CLOSE_DELAY=-1";

	private final String url;
	private final Map<String, List<String>> columnCache = new ConcurrentHashMap<String, List<String>>();

	public OracleDataSource(String url) throws SQLException {
		this.url = url + OPTIONS;
		Connection c = DriverManager.getConnection(this.url, "sa", "");
		try {
			ResultSet rs = c.getMetaData().getTables(null, null, "SM_ORG", null);
			if (!rs.next()) {
				Statement st = c.createStatement();
				st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql' CHARSET 'UTF-8'");
				st.execute("RUNSCRIPT FROM 'classpath:db/data.sql' CHARSET 'UTF-8'");
			}
		} finally {
			c.close();
		}
	}

	public OracleDataSource() throws SQLException {
		this(System.getProperty("eprk.db.url", DEFAULT_URL));
	}

	public Connection getConnection() throws SQLException {
		final Connection raw = DriverManager.getConnection(url, "sa", "");
		final ConnectByRewriter rewriter = new ConnectByRewriter(new ConnectByRewriter.Columns() {
			public List<String> of(String table) {
				return columns(raw, table);
			}
		});
		return (Connection) wrap(raw, Connection.class, rewriter);
	}

	/**
	 * Both arguments are ignored and the connection is always opened as sa, whereas the DataSource
	 * contract connects as the given user.
	 */
	public Connection getConnection(String username, String password) throws SQLException {
		return getConnection();
	}

	private List<String> columns(Connection c, String table) {
		String key = table.toUpperCase(Locale.ROOT);
		List<String> cols = columnCache.get(key);
		if (cols == null) {
			cols = new ArrayList<String>();
			try {
				DatabaseMetaData md = c.getMetaData();
				ResultSet rs = md.getColumns(null, null, key, null);
				while (rs.next())
					cols.add(rs.getString("COLUMN_NAME"));
				rs.close();
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
			columnCache.put(key, cols);
		}
		return cols;
	}

	/**
	 * Passes the SQL argument of each call through the rewriter; statements made by a connection and their result sets
	 * are wrapped too. As from Oracle, whole numbers (counts, literals) are read as BigDecimal and rownum is labelled ROWNUM.
	 */
	private static Object wrap(final Object target, Class<?> type, final ConnectByRewriter rewriter) {
		return Proxy.newProxyInstance(OracleDataSource.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				if (args != null && args.length > 0 && args[0] instanceof String && !m.getName().startsWith("set")
						&& !m.getName().startsWith("get") && !m.getName().equals("unwrap"))
					args[0] = rewriter.rewrite((String) args[0]);
				Object r;
				try {
					r = m.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				if (r instanceof Statement && m.getName().equals("createStatement"))
					return wrap(r, Statement.class, rewriter);
				if (r instanceof PreparedStatement && m.getName().equals("prepareStatement"))
					return wrap(r, PreparedStatement.class, rewriter);
				if (r instanceof ResultSet && target instanceof Statement)
					return wrap(r, ResultSet.class, rewriter);
				if (m.getName().equals("getObject") && args.length == 1
						&& (r instanceof Integer || r instanceof Long || r instanceof Short || r instanceof Byte))
					return new BigDecimal(r.toString());
				if (r instanceof ResultSetMetaData)
					return wrap(r, ResultSetMetaData.class, rewriter);
				if ("ROWNUM()".equals(r) && m.getName().startsWith("getColumn"))
					return "ROWNUM";
				return r;
			}
		});
	}

	public PrintWriter getLogWriter() {
		return null;
	}

	/**
	 * The writer is dropped, so getLogWriter stays null; a DataSource keeps the log writer it is
	 * given.
	 */
	public void setLogWriter(PrintWriter out) {
	}

	/**
	 * The timeout is ignored, and getLoginTimeout always gives 0.
	 */
	public void setLoginTimeout(int seconds) {
	}

	public int getLoginTimeout() {
		return 0;
	}

	public Logger getParentLogger() {
		return Logger.getGlobal();
	}

	/**
	 * This unwrap throws, and isWrapperFor below gives false, for every interface, even DataSource
	 * itself; the JDBC Wrapper contract returns this object, and true, when it implements the
	 * interface.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("not a wrapper");
	}

	public boolean isWrapperFor(Class<?> iface) {
		return false;
	}
}
