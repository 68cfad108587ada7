/* Stand-in for the platform's master-detail UI: a manager UI whose card holds the record's child tables. */
package gbu.ui.foundation.base;

public class BaseMasterDetailUI extends BaseManagerUI {

	private static final long serialVersionUID = 1L;
}
