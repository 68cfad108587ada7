/*
 * Stand-in for the platform's reference-data VO base: a reference (pk, code, name) to a row of another table.
 * toString() gives the pk, since screens paste reference values into SQL; two references to the same row are equal.
 */
package gbu.vo.foundation.base;

import java.io.Serializable;

public abstract class AbstractRefDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String pk;
	public String code;
	public String name;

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

	public String toString() {
		return pk;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && pk != null && pk.equals(((AbstractRefDataVO) o).pk);
	}

	public int hashCode() {
		return pk == null ? 0 : pk.hashCode();
	}
}
