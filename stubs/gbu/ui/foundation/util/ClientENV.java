/*
 * Stand-in for the platform's client environment: the logged-in user, the login org, the work date, the
 * login flags and named values (such as "group_org") that screens and services read.
 */
package gbu.ui.foundation.util;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.sm.UserVO;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ClientENV {

	private static ClientENV instance = new ClientENV();

	public OrgRefVO curOrg;
	public boolean corporationlogin;
	public boolean trusteelogin;

	private UserVO curUser;
	private String workDate;
	private boolean admin;
	private File userExportDir;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public static ClientENV getInstance() {
		return instance;
	}

	public static void setInstance(ClientENV env) {
		instance = env;
	}

	public String getPk_org() {
		return curOrg == null ? null : curOrg.getPk();
	}

	public OrgRefVO getCurOrg() {
		return curOrg;
	}

	public void setCurOrg(OrgRefVO curOrg) {
		this.curOrg = curOrg;
	}

	public UserVO getCurUser() {
		return curUser;
	}

	public void setCurUser(UserVO curUser) {
		this.curUser = curUser;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public File getUserExportDir() {
		return userExportDir;
	}

	public void setUserExportDir(File userExportDir) {
		this.userExportDir = userExportDir;
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, Object value) {
		values.put(key, value);
	}
}
