/* Stands in for the platform's system-management user value object gbu.vo.sm.UserVO. */
package gbu.vo.sm;

public class UserVO {
	private String pk;
	private String name;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
