/*
 * Maintains identity-type master records. New records start with NORMAL bill and data status and
 * fixed length off. Non-admin users see only their group organisation's types plus types with no
 * organisation. Validation requires at least one length when fixed length is set, and checks each
 * length given through PublicCheck.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;

import nc.itf.eprk.IdentityType;
import nc.vo.eprk.Identity_typeVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

public class IdentityTypeUI extends BaseManagerUI {

	public IdentityType identityType;

	@Override
	public Object newFormObject() {
		Identity_typeVO identity_typeVO = new Identity_typeVO();
		identity_typeVO.setBillstatus(Billstatus.NORMAL.getShort());
		identity_typeVO.setDatastatus(Datastatus.NORMAL.getShort());
		identity_typeVO.setIf_fixedlength(new Boolean(false));
		
		return identity_typeVO;
	}
	@Override
	public void init() {
		refresh();
	}
	@Override
	public String getInitWhere() {
		if(getClientENV().isAdmin()){
			// Admins get an empty condition, while other users get the organisation filter.
			return "";
		}else{
			return "(pk_org='" + getClientENV().getValue("group_org").toString() + "' or pk_org is null)";
		}
	}
	@Override
	public void validate() throws BusinessException {
		Integer identity_length1 = (Integer) getBillForm().getValue("identity_length1");
		Integer identity_length2 = (Integer) getBillForm().getValue("identity_length2");
		Integer identity_length3 = (Integer) getBillForm().getValue("identity_length3");
		Boolean If_fixedlength=(Boolean) getBillForm().getValue("if_fixedlength");
		
		// Fixed-length types need at least one of the three lengths. Lengths are optional
		// otherwise.
		if(If_fixedlength&&identity_length1==null&&identity_length2==null&&identity_length3==null){		
				throw new BusinessException("[证件号码]长度至少要输入一个！");			
		}
		// Each non-null length is checked on its own, and empty slots are skipped.
		if(identity_length1!=null){
			PublicCheck.checkIdentity_length(identity_length1);
		}
		if(identity_length2!=null){
			PublicCheck.checkIdentity_length(identity_length2);
		}
		if(identity_length3!=null){
			PublicCheck.checkIdentity_length(identity_length3);
		}		
		
	}
	@Override
	public String[] getKeyFields() {
		// identity_code alone is the key field.
		return new String[] { "identity_code" };
	}

}
