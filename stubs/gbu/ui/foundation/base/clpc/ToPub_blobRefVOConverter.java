/*
 * Stand-in for the platform's attachment converter (from the form): where a stored attachment lies, its table,
 * key column and blob column.
 */
package gbu.ui.foundation.base.clpc;

import org.springframework.binding.convert.Converter;
import org.springframework.binding.form.support.DefaultFormModel;

public class ToPub_blobRefVOConverter implements Converter {

	private final String table;
	private final String pkField;
	private final String blobField;

	public ToPub_blobRefVOConverter(DefaultFormModel formModel, String table, String pkField, String blobField) {
		this.table = table;
		this.pkField = pkField;
		this.blobField = blobField;
	}

	public String getTable() {
		return table;
	}

	public String getPkField() {
		return pkField;
	}

	public String getBlobField() {
		return blobField;
	}

	public Object convert(Object source) {
		return source;
	}
}
