/* Stands in for the platform's system-management organisation value object gbu.vo.sm.OrgVO. */
package gbu.vo.sm;

public class OrgVO {
	private String org_code;
	private Short org_level;
	private String one_level_org;

	public String getOrg_code() {
		return org_code;
	}

	public void setOrg_code(String org_code) {
		this.org_code = org_code;
	}

	public Short getOrg_level() {
		return org_level;
	}

	public void setOrg_level(Short org_level) {
		this.org_level = org_level;
	}

	public String getOne_level_org() {
		return one_level_org;
	}

	public void setOne_level_org(String one_level_org) {
		this.one_level_org = one_level_org;
	}
}
