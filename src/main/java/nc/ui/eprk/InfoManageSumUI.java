package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseManagerUI;

import nc.itf.eprk.InfoManageSum;
import nc.vo.eprk.Info_manageVO;

/**
 * 汇总明细: the business tasks of a business sum, read only; the screen that shows it names the sum through
 * getInfoInitWhere and lists them with onInfoQuery. Tasks and their list come from the bill InfoManageSum.
 */
public class InfoManageSumUI extends BaseManagerUI {

	private static final long serialVersionUID = 1L;

	public InfoManageSum infoManageSum;

	public Object newFormObject() {
		return new Info_manageVO();
	}

	public String getInfoBillDefName() {
		return getBillDefName();
	}

	/** Lists nothing until the sum is named. */
	public void init() {
	}
}
