/*
 * Edits the CorporationVO for the group org named by the client setting group_org, routing
 * business calls through corporation and saving via its groupCodeSetSave.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseManagerUI;

import nc.itf.eprk.Corporation;
import nc.vo.eprk.CorporationVO;

public class GroupCodeSetUI extends BaseManagerUI {
	public Corporation corporation;
	@Override
	public Object newFormObject() {
		return new CorporationVO();
	}
	@Override
	public BaseBusiness getBusinessProxy() {
		return corporation;
	}
	@Override
	public String getInitWhere() {
		return "vo.pk_org='"+getClientENV().getValue("group_org")+"' ";
	}
	@Override
	public Object save(Object vo) {
		return corporation.groupCodeSetSave((CorporationVO) vo);
	}
	

}
