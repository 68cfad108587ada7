/* Stand-in for the platform's rules of a bill: the fields its definition does not allow to be empty. */
package gbu.ui.foundation.rule;

import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.rules.RulesSource;

public class BillRuleSource implements RulesSource {

	private FieldDefSource fieldDefSource;

	public void setFieldDefSource(FieldDefSource fieldDefSource) {
		this.fieldDefSource = fieldDefSource;
	}

	public List<String[]> getRequiredProperties() {
		List<String[]> list = new ArrayList<String[]>();
		for (FieldDef f : fieldDefSource.getFieldDefs()) {
			if (!f.isAllowNull()) {
				list.add(new String[] { f.getName(), f.getLabel() });
			}
		}
		return list;
	}
}
