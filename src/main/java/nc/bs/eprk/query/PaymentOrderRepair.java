/*
 * Fills the #...# tokens of a payment-order query from the condition map. Each empty filter
 * becomes a 1 = 1 tautology, and each non-empty one becomes an equality on an ebs or epo column.
 * The organisation filter uses the requested org or the session org, and can widen to that org's
 * sub-orgs through a hierarchical query over sm_org.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

public class PaymentOrderRepair extends BaseBusinessBO implements ParamRepair{

	@Override
	public String repair(String sql, Map condition) {
		
		// The session org is the root used whenever no pk_org is supplied.
		String de_pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
		String pk_org = (String)condition.get("pk_org");
		
		String business_apply_no = (String)condition.get("business_apply_no"); //业务申请单号
		String payment_status = (String)condition.get("payment_status"); //支付状态
		String payment_type = (String)condition.get("payment_type");  //支付类型
		String isContainSub  = (String) condition.get("isContainSub");  //是否包含下级
		
		
		// These three keys must be present, since equals is called on their values. The values are
		// appended without added quotes, so they must already be SQL literals. Only this token is
		// matched with its leading space.
		if(business_apply_no.equals(""))
			sql = sql.replace(" #business_apply_no#", " 1=1 ");
		else 
			sql = sql.replace(" #business_apply_no#"," ebs.business_apply_no = "+business_apply_no);
		if(payment_status.equals(""))
			sql = sql.replace("#payment_status#"," 1 = 1");
		else 
			sql = sql.replace("#payment_status#"," epo.payment_status = "+payment_status);
		if(payment_type.equals("")) 
			sql = sql.replace("#payment_type#"," 1 = 1");
		else 
			sql = sql.replace("#payment_type#"," epo.payment_type = "+payment_type);
		// Example: isContainSub 'Y' with pk_org 'A' gives every org reached from A by following
		// parent_pk downward, A included. Without a pk_org, both branches use the session org's
		// subtree.
		if("'Y'".equals(isContainSub)){
			if(!"".equals(pk_org)&&pk_org!=null){
				sql = sql.replace("#pk_org#", " ebs.pk_org in (select pk_org from sm_org so " +
						" start with so.pk_org = "+pk_org+" connect by prior so.pk_org = so.parent_pk)");
			}else{
				sql = sql.replace("#pk_org#", " ebs.pk_org in (select pk_org from sm_org so " +
						" start with so.pk_org = '"+de_pk_org+"' connect by prior so.pk_org = so.parent_pk)");
			}
		}else{
			if(!"".equals(pk_org)&&pk_org!=null){
				sql = sql.replace("#pk_org#", " ebs.pk_org = " + pk_org);
			}else{
				sql = sql.replace("#pk_org#", " ebs.pk_org in (select pk_org from sm_org so " +
						" start with so.pk_org = '"+de_pk_org+"' connect by prior so.pk_org = so.parent_pk)");
			}
		}
		
		return sql;
	}
	


}
