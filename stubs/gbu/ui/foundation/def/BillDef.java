/*
 * Stand-in for the platform's bill definition: how a bill (a screen's VO) is shown. Read from XML with XStream
 * (BillDefXStreamFactory); one file billdef/<name>.xml per bill, served by SimpleBusiness.getBillDef.
 * formDefs[0] is the card form, fieldDefSources[0] the fields of the bill's VO (further sources: child VOs),
 * tableDefs[0] the list columns (further tables: child tables by their set property), queryDefs the query
 * dialog's conditions, actions the labels of the screen's own buttons.
 */
package gbu.ui.foundation.def;

import java.io.Serializable;

public class BillDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private FormDef[] formDefs;
	private FieldDefSource[] fieldDefSources;
	private TableDef[] tableDefs;
	private QueryDef[] queryDefs;
	private ActionDef[] actions;

	public FormDef[] getFormDefs() {
		return formDefs == null ? new FormDef[0] : formDefs;
	}

	public FieldDefSource[] getFieldDefSources() {
		return fieldDefSources == null ? new FieldDefSource[0] : fieldDefSources;
	}

	public TableDef[] getTableDefs() {
		return tableDefs == null ? new TableDef[0] : tableDefs;
	}

	public QueryDef[] getQueryDefs() {
		return queryDefs == null ? new QueryDef[0] : queryDefs;
	}

	public ActionDef[] getActions() {
		return actions == null ? new ActionDef[0] : actions;
	}

	/** The field source of a VO class (the bill's own or a child's); null when the bill does not define it. */
	public FieldDefSource getFieldDefSource(Class voClass) {
		for (FieldDefSource s : getFieldDefSources()) {
			if (voClass.getName().equals(s.getVoClass())) {
				return s;
			}
		}
		return null;
	}

	/** The table of a name (a child set property), null when none. */
	public TableDef getTableDef(String name) {
		for (TableDef t : getTableDefs()) {
			if (name.equals(t.getName())) {
				return t;
			}
		}
		return null;
	}

	/** The label of a screen action (method onXxx → name Xxx); null when not defined. */
	public String getActionLabel(String name) {
		ActionDef a = getAction(name);
		return a == null ? null : a.getLabel();
	}

	/** The definition of a screen action; null when not defined. */
	public ActionDef getAction(String name) {
		for (ActionDef a : getActions()) {
			if (name.equals(a.getName())) {
				return a;
			}
		}
		return null;
	}
}
