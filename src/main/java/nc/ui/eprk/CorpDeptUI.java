/*
 * Edit form for corporation-department records. init limits the org picker to sub-orgs of the
 * client org whose bill status is BACK, and newFormObject starts each record empty.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;

import nc.itf.eprk.CorpDept;
import nc.vo.eprk.Corp_deptVO;
import nc.vo.eprk.enumtype.Billstatus;

public class CorpDeptUI extends BaseManagerUI {
	public CorpDept corpDept;

	public Object newFormObject() {
		Corp_deptVO vo = new Corp_deptVO();
		return vo;
	}

	public void init() {
		super.init();
		String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+this.getClientENV().getPk_org()+"' and sub.billstatus = " + Billstatus.BACK.getShort();
		UIRefPane orgRef = (UIRefPane)this.getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");
	}

	/**
	 * The initial query keeps records whose org is a sub-org of the client org in OrgSub. Unlike
	 * the picker filter, it applies no bill-status condition.
	 */
	public String getInitWhere() {
		String condtion = " vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '"+this.getClientENV().getPk_org()+"') ";
		return condtion;
	}
}
