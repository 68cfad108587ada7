/* Stands in for the platform's function-registry value object gbu.vo.sm.FuncRegisterVO (one menu node). */
package gbu.vo.sm;

public class FuncRegisterVO {
	private String funCode;
	private String className;

	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
