/* Stand-in for the platform's task UI whose detail rows have child tables (a task UI with a master-detail card). */
package gbu.ui.foundation.base.clpc;

public class BaseMasterDetailUI extends BaseManagerUI {

	private static final long serialVersionUID = 1L;
}
