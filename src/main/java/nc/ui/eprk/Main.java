package nc.ui.eprk;

import gbu.bs.foundation.db.OracleDataSource;
import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.sm.UserVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the client: opens the database (schema and seed data on first start), logs the user in and shows the desktop.
 * Database URL: system property eprk.db.url; user code: eprk.user (default admin).
 */
public class Main {

	/** Opens the database and sets the client environment of a user in the org he belongs to. */
	public static SessionContext login(String dbUrl, String userCode) throws Exception {
		DataSource ds = new OracleDataSource(dbUrl);
		JdbcTemplate jdbc = new JdbcTemplate(ds);
		Map user = jdbc.queryForMap("select u.pk_user, u.user_code, u.user_name, o.pk_org, o.org_code, o.org_name, o.one_level_org, g.org_code group_code"
				+ " from sm_user u join sm_org o on o.pk_org = u.pk_org join sm_org g on g.pk_org = o.one_level_org where u.user_code = ?",
				new Object[] { userCode });
		UserVO userVO = new UserVO();
		userVO.setPk((String) user.get("pk_user"));
		userVO.setCode((String) user.get("user_code"));
		userVO.setName((String) user.get("user_name"));
		OrgRefVO org = new OrgRefVO();
		org.setPk((String) user.get("pk_org"));
		org.setCode((String) user.get("org_code"));
		org.setName((String) user.get("org_name"));
		ClientENV env = new ClientENV();
		env.setCurUser(userVO);
		env.setCurOrg(org);
		env.setWorkDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		env.setValue("group_org", user.get("one_level_org"));
		env.setValue("isGroupOrg", Boolean.valueOf(org.getPk().equals(user.get("one_level_org"))));
		env.setValue("group_code", user.get("group_code"));
		ClientENV.setInstance(env);
		return SessionContext.init(ds, env);
	}

	public static void main(String[] args) throws Exception {
		login(System.getProperty("eprk.db.url", OracleDataSource.DEFAULT_URL), System.getProperty("eprk.user", "admin"));
		DeskTop.start();
	}
}
