package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;

import java.util.Iterator;
import java.util.List;

import nc.itf.eprk.BusinessSum;
import nc.itf.eprk.InfoManageSum;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.enumtype.Sum_process_status;

/**
 * 业务汇总: the business sums (Business_sumVO) listed and shown; 汇总 gathers the reported tasks of the org and its
 * sub-orgs into a sum per business type (the tasks' pk_business_sum), 提交 sends sums on to processing. Sums are made
 * by summing only: the list and the card offer no 新增, 修改, 删除. Its screens download the application of a sum.
 */
public abstract class BusinessSumUI extends BaseManagerUI {

	private static final long serialVersionUID = 1L;

	public BusinessSum businessSum;
	/** Builds the application package of administrators whose application is a zip. */
	public InfoManageSum infoManageSum;

	public Object newFormObject() {
		return new Business_sumVO();
	}

	protected String[] getFilterListButton() {
		return new String[] { "Add", "Edit", "Delete", "Save", "Cancel" };
	}

	protected String[] getFilterCardButton() {
		return getFilterListButton();
	}

	/** 汇总 */
	public void onSum() {
		List sums = businessSum.sum(getClientENV().getPk_org());
		for (Iterator it = sums.iterator(); it.hasNext();) {
			getBillTable().handleNewObject(it.next());
		}
		show_MSG_DLG("汇总完成，共生成" + sums.size() + "个业务申请包！");
	}

	/** 所选汇总单是否均为已汇总状态 */
	public boolean isSumed() {
		Object[] selected = billTable.getSelectedObjects();
		for (int i = 0; i < selected.length; i++) {
			if (!Sum_process_status.SUMED.getShort().equals(((Business_sumVO) selected[i]).getSum_process_status())) {
				return false;
			}
		}
		return selected.length > 0;
	}

	/** 提交 */
	public void onBusinessSubmit() {
		Object[] done = businessSum.submit(billTable.getSelectedObjects());
		for (int i = 0; i < done.length; i++) {
			refreshBillObject(done[i]);
		}
		show_MSG_DLG("提交成功！");
	}

	/** 下载申请书 */
	public abstract void onDownloadApply();
}
