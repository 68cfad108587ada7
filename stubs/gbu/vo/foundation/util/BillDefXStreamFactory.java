/*
 * Stand-in for the platform's XStream set-up for bill definitions: the element and attribute names of
 * billdef/<name>.xml (bill, form/item, fields/field, table, query/condition, action).
 */
package gbu.vo.foundation.util;

import gbu.ui.foundation.def.ActionDef;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.def.TableDef;

import com.thoughtworks.xstream.XStream;

public class BillDefXStreamFactory {

	public static XStream getBillDefXStream() {
		XStream xs = new XStream();
		xs.allowTypesByWildcard(new String[] { "gbu.ui.foundation.def.**" });
		xs.alias("bill", BillDef.class);
		xs.addImplicitArray(BillDef.class, "formDefs", "form");
		xs.addImplicitArray(BillDef.class, "fieldDefSources", "fields");
		xs.addImplicitArray(BillDef.class, "tableDefs", "table");
		xs.addImplicitArray(BillDef.class, "queryDefs", "query");
		xs.addImplicitArray(BillDef.class, "actions", "action");
		xs.addImplicitArray(FormDef.class, "formItemDefs", "item");
		xs.useAttributeFor(FormItemDef.class, "field");
		xs.aliasAttribute(FormItemDef.class, "formItemType", "type");
		xs.aliasAttribute(FieldDefSource.class, "voClass", "vo");
		xs.addImplicitArray(FieldDefSource.class, "fieldDefs", "field");
		for (String f : new String[] { "name", "label", "parameter", "type", "editable", "allowNull" }) {
			xs.useAttributeFor(FieldDef.class, f);
		}
		for (String f : new String[] { "name", "vo", "columns" }) {
			xs.useAttributeFor(TableDef.class, f);
		}
		xs.addImplicitArray(QueryDef.class, "items", "condition");
		for (String f : new String[] { "code", "label", "parameter" }) {
			xs.useAttributeFor(QueryDef.QueryItemDef.class, f);
		}
		xs.useAttributeFor(ActionDef.class, "name");
		xs.useAttributeFor(ActionDef.class, "label");
		xs.useAttributeFor(ActionDef.class, "enable");
		xs.useAttributeFor(ActionDef.class, "editing");
		return xs;
	}
}
