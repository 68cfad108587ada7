/* Stand-in for the platform's field source: the field definitions of one VO class. */
package gbu.ui.foundation.def;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldDefSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String voClass;
	private FieldDef[] fieldDefs;
	private transient Map<String, FieldDef> map;

	public String getVoClass() {
		return voClass;
	}

	public FieldDef[] getFieldDefs() {
		return fieldDefs == null ? new FieldDef[0] : fieldDefs;
	}

	/** Indexes the field definitions by name. */
	public void setFieldDefToMap() {
		map = new LinkedHashMap<String, FieldDef>();
		for (FieldDef f : getFieldDefs()) {
			map.put(f.getName(), f);
		}
	}

	/** The definition of a field; null when the source does not define it. */
	public FieldDef getFieldDef(String name) {
		if (map == null) {
			setFieldDefToMap();
		}
		return map.get(name);
	}
}
