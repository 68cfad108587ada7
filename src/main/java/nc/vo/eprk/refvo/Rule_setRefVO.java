package nc.vo.eprk.refvo;

public class Rule_setRefVO {
	private String pk;
	private String code;
	private String name;
	private String rule_expression;
	private String rule_key_values;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRule_expression() {
		return rule_expression;
	}

	public void setRule_expression(String rule_expression) {
		this.rule_expression = rule_expression;
	}

	public String getRule_key_values() {
		return rule_key_values;
	}

	public void setRule_key_values(String rule_key_values) {
		this.rule_key_values = rule_key_values;
	}
}
