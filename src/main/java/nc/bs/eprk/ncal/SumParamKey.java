/*
 * Value key for a rule set and organization pair, meant for hash maps: equals and hashCode read
 * only these two fields, and each treats null as a value of its own.
 */
package nc.bs.eprk.ncal;

public class SumParamKey {
	private String pk_rule_set;
	private String pk_org;

	public SumParamKey(String pk_rule_set, String pk_org) {
		super();
		this.pk_rule_set = pk_rule_set;
		this.pk_org = pk_org;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((pk_org == null) ? 0 : pk_org.hashCode());
		result = prime * result
				+ ((pk_rule_set == null) ? 0 : pk_rule_set.hashCode());
		return result;
	}

	/**
	 * Keys match only when both primary keys are equal or both null; swapping the two constructor
	 * arguments gives a different key.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SumParamKey other = (SumParamKey) obj;
		if (pk_org == null) {
			if (other.pk_org != null)
				return false;
		} else if (!pk_org.equals(other.pk_org))
			return false;
		if (pk_rule_set == null) {
			if (other.pk_rule_set != null)
				return false;
		} else if (!pk_rule_set.equals(other.pk_rule_set))
			return false;
		return true;
	}

}
