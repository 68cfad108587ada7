/*
 * Stand-in for the platform's query definition of a bill: the condition fields of its query dialog. A field's
 * code is an HQL path on the alias vo (vo.code, vo.beneficiary_subset.beneficiary_name).
 */
package gbu.ui.foundation.def;

import java.io.Serializable;

public class QueryDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private QueryItemDef[] items;

	public QueryItemDef[] getItems() {
		return items == null ? new QueryItemDef[0] : items;
	}

	/** One condition field: its HQL path, label, and for a code field the labeled-enum class. */
	public static class QueryItemDef implements Serializable {

		private static final long serialVersionUID = 1L;

		private String code;
		private String label;
		private String parameter;

		public String getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}

		public String getParameter() {
			return parameter;
		}
	}
}
