/* Stands in for the platform's function-registry value object gbu.vo.sm.FuncRegisterVO (one menu node). */
package gbu.vo.sm;

public class FuncRegisterVO {
	private String funCode;
	private String className;
	private String funName;
	private String parameter;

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

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	/** Node parameter, e.g. a report's query-definition id. */
	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
}
