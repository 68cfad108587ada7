/*
 * Value key that pairs an organization primary key with an org level, so keys built from equal
 * values land on the same entry of a hash map or set.
 */
package nc.bs.eprk.ncal;

public class OrgParentKey {
	private String pk_org;
	private Short org_level;
	
	public OrgParentKey(String pk_org, Short org_level) {
		super();
		this.pk_org = pk_org;
		this.org_level = org_level;
	}
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((org_level == null) ? 0 : org_level.hashCode());
		result = prime * result + ((pk_org == null) ? 0 : pk_org.hashCode());
		return result;
	}
	/**
	 * Equal only for the exact same class with pairwise-equal fields, two nulls counting as equal;
	 * this matches hashCode, which maps a null field to 0.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OrgParentKey other = (OrgParentKey) obj;
		if (org_level == null) {
			if (other.org_level != null)
				return false;
		} else if (!org_level.equals(other.org_level))
			return false;
		if (pk_org == null) {
			if (other.pk_org != null)
				return false;
		} else if (!pk_org.equals(other.pk_org))
			return false;
		return true;
	}
	
	
	

}
