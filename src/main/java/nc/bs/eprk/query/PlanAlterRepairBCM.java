/*
 * Replaces whatever query it is handed with a summary query picked by the condition map's
 * pk_businesstype, and limits rows to one business summary through pk_business_sum. Each branch
 * joins its detail table, or eprk_info_manage itself, to eprk_business_sum and returns a similar
 * set of columns: type, count, cash, plan and person fields, and a contr_period text. When
 * contr_period is null, that text falls back to a blank year-month range. Every branch, the final
 * fallback included, assigns a new string, so the incoming sql is never read and the method keeps
 * no state.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;

import java.util.Map;

public class PlanAlterRepairBCM extends BaseBusinessBO implements ParamRepair {

	/**
	 * Both keys are cast to String, so the map must hold strings or nulls for them. A null
	 * business type matches no named branch and reaches the fallback, where string concatenation
	 * writes the text null into the query.
	 */
	@Override
	public String repair(String sql, Map condition) {
		// pk_business_sum is appended to each WHERE clause with no quotes added, so the value must
		// already be a complete SQL literal.
		String pk_business_sum = (String) condition.get("pk_business_sum");
		String pk_business_type = (String) condition.get("pk_businesstype");
		
		//如果是增员表单
		if("ContrList".equals(pk_business_type) || "PaySpecial".equals(pk_business_type))
		{
			// ContrList maps to contr_type 0 and PaySpecial to 1, the value matched against
			// cl.contr_type below.
			String contr_type = "ContrList".equals(pk_business_type)?"0":"1";
			StringBuffer contrSql = new StringBuffer();
			// Distinct persons are counted, so a person with several contribution lines counts
			// once while all of their cash is still summed. The business type itself is echoed as
			// the type column.
			contrSql.append(" select '" + pk_business_type + "' type,count(distinct cl.pk_person) count,sum(cl.cash) cash,null plan_code,null name,null person_out_mode,null is_group_plan,null group_plan_code,null in_plan_code,null in_admin_name"
					+ ",  case when  bs.contr_period is null then '   年   月至    年   月'"
					+ "   else bs.contr_period end as contr_period");
			contrSql.append(" from eprk_contr_list cl ");
			contrSql.append(" left join eprk_info_manage im on im.pk_info_manage = cl.pk_info_manage");
			contrSql.append(" left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum");
			// Each left join is followed by a WHERE test on bs, so lines with no matching info or
			// summary record are dropped, just as with inner joins.
			contrSql.append(" where cl.contr_type = "+contr_type+" and bs.pk_business_sum = "+pk_business_sum);
			// Grouping by the period gives one output row per distinct contr_period of the
			// summary.
			contrSql.append(" group by bs.contr_period,bs.contr_period");
			sql = contrSql.toString();
		}
		//如果是续缴表单
		else if("KeepContr".equals(pk_business_type))
		{
			// Inside this branch the type is KeepContr, so the test is false and contr_type is 2.
			String contr_type = "ContrList".equals(pk_business_type)?"0":"2";
			StringBuffer contrSql = new StringBuffer();
			// count is the constant 1, and rows are grouped by plan code, name and period, so each
			// row is one person's summed cash per period rather than a head count.
			contrSql.append(" select '" + pk_business_type + "' type,1 count,sum(cl.cash) cash,ep.plan_code,ep.name,null person_out_mode,null is_group_plan,null group_plan_code,null in_plan_code,null in_admin_name"
					+ ",case when  contr_period is null then '   年   月至      年   月'"
					+ "  else contr_period end as contr_period ");
			contrSql.append(" from eprk_contr_list cl ");
			contrSql.append(" left join eprk_person ep on cl.pk_person = ep.pk_person");
			contrSql.append(" left join eprk_info_manage im on im.pk_info_manage = cl.pk_info_manage");
			contrSql.append(" left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum");
			contrSql.append(" where cl.contr_type = "+contr_type+" and bs.pk_business_sum = "+pk_business_sum);
			contrSql.append(" group by ep.plan_code,ep.name,contr_period");
			sql = contrSql.toString();
		}
		//如果是单位缴费表单
		else if("CorpContr".equals(pk_business_type))
		{
						
			StringBuffer contrSql = new StringBuffer();
			// count is fixed at 0 and cash is the summed corp_contr amount, one row per period.
			contrSql.append(" select 'CorpContr' type,0 count,sum(corp.corp_contr) cash,null plan_code,null name,null plan_code,null name,null person_out_mode,null is_group_plan,null group_plan_code,null in_plan_code,null in_admin_name"
					+ ",   case when  contr_period is null then '   年   月至      年   月'"
					+ "  else contr_period end as contr_period ");
			contrSql.append(" from eprk_corp_contr corp ");
			contrSql.append(" left join eprk_info_manage im on im.pk_info_manage = corp.pk_info_manage");
			contrSql.append(" left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum");
			contrSql.append(" where bs.pk_business_sum = "+pk_business_sum+" group by contr_period");
			sql = contrSql.toString();
		}
		//如果是暂封暂止表单
		else if("FreezeThaw".equals(pk_business_type))
		{
			StringBuffer contrSql = new StringBuffer();
			// No grouping is done here, so each freeze or thaw record gives its own row, with
			// after_status in the count column and cash fixed at 0.
			contrSql.append(" select 'FreezeThaw' type,eft.after_status count,0 cash,null plan_code,null name,null plan_code,null name,null person_out_mode,null is_group_plan,null group_plan_code,null in_plan_code,null in_admin_name"
					+ ",case when  contr_period is null then '  年   月至      年   月'"
					+ "  else contr_period end as contr_period ");
			contrSql.append(" from eprk_freeze_thaw eft ");
			contrSql.append(" left join eprk_info_manage im on im.pk_info_manage = eft.pk_info_manage");
			contrSql.append(" left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum");
			contrSql.append(" where bs.pk_business_sum = "+pk_business_sum);
			sql = contrSql.toString();
		}
		//如果是人员转出表单
		else if("PersonOut".equals(pk_business_type))
		{
			StringBuffer contrSql = new StringBuffer();
			// The cash column carries po.in_admin_name. Distinct persons are counted per
			// combination of admin name, inbound plan code, group-plan settings, out mode and
			// period.
			contrSql.append(" select 'PersonOut' type,count(distinct po.pk_person) count,po.in_admin_name cash,po.in_plan_code,null plan_code,null name,p.is_group_plan,p.group_plan_code,po.person_out_mode"
					+ ",case when  contr_period is null then '  年   月至      年   月'"
					+ "  else contr_period end as contr_period ");
			contrSql.append(" from eprk_person_out po ");
			contrSql.append(" left join eprk_info_manage im on im.pk_info_manage = po.pk_info_manage");
			contrSql.append(" left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum");
			// The plan is reached through the person's org: sm_org supplies one_level_org, which
			// is matched to eprk_plan.pk_org to read is_group_plan and group_plan_code.
			contrSql.append(" left join sm_org s on po.pk_org = s.pk_org");
			contrSql.append(" left join eprk_plan p on s.one_level_org = p.pk_org");
			contrSql.append(" where bs.pk_business_sum = "+pk_business_sum);
			contrSql.append(" group by po.in_admin_name,po.in_plan_code,p.is_group_plan,p.group_plan_code,po.person_out_mode,contr_period");
			sql = contrSql.toString();
		}
		
		//如果是待遇保留表单
		else if("KeepReturn".equals(pk_business_type))
		{
			StringBuffer contrSql = new StringBuffer();
			// Neither aggregated nor grouped, so there is one row per eprk_keep_return record,
			// carrying the person's name and plan code with null count and cash.
			contrSql.append(" select 'KeepReturn' type,null count,null cash,ep.name,ep.plan_code,null person_out_mode,null is_group_plan,null group_plan_code,null in_plan_code,null in_admin_name"
					+ ",case when  contr_period is null then '   年   月至      年   月'"
					+ "   else contr_period end as contr_period ");
			contrSql.append(" from eprk_keep_return ekr ");
			contrSql.append(" left join eprk_person ep on ekr.pk_person = ep.pk_person");
			contrSql.append(" left join eprk_info_manage im on im.pk_info_manage = ekr.pk_info_manage");
			contrSql.append(" left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum");
			contrSql.append(" where bs.pk_business_sum = "+pk_business_sum);
			contrSql.append(" ");
			sql = contrSql.toString();
		}
		
		//如果是转入转出变更表单
		else if("TransferAlter".equals(pk_business_type))
		{
			StringBuffer contrSql = new StringBuffer();
			// contr_period is a plain null here instead of the placeholder text. count(*) is
			// grouped by pk_info_manage, so each linked info record yields its own row.
			contrSql.append(" select 'TransferAlter' type, count(*) count,null cash,null name,null plan_code,null person_out_mode,null is_group_plan,null group_plan_code,null in_plan_code,null in_admin_name,null contr_period ");
			contrSql.append(" from eprk_transfer_alter eta ");
			contrSql.append(" left join eprk_info_manage im on im.pk_info_manage = eta.pk_info_manage");
			contrSql.append(" left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum");
			contrSql.append(" where bs.pk_business_sum = "+pk_business_sum+"  group by eta.pk_info_manage");
			contrSql.append(" ");
			sql = contrSql.toString();
		}
		
		//如果是人员信息变更表单
		else if("PersoninfoAlter".equals(pk_business_type))
		{
			
			StringBuffer alterSql = new StringBuffer();
			// count and cash come from the record_persons and record_cash totals already stored on
			// each eprk_info_manage row, summed over the rows of this summary.
			alterSql.append(" select 'PersoninfoAlter' type,sum(im.record_persons) count,sum(im.record_cash) cash,null plan_code,null name,null person_out_mode,null is_group_plan,null group_plan_code,null in_plan_code,null in_admin_name"
					+ ",case when  contr_period is null then '    年   月至      年   月'"
					+ "   else contr_period end as contr_period  ");
			alterSql.append(" from eprk_info_manage im ");
			alterSql.append(" left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum");
			// IdentifyinfoAlter and PersoninfoAlter records are added together under the single
			// type PersoninfoAlter, per period.
			alterSql.append(" where bs.pk_business_sum = "+pk_business_sum+" and im.pk_businesstype in ('IdentifyinfoAlter','PersoninfoAlter') group by contr_period");
			sql = alterSql.toString();
		}
		//如果是内部流转表单
		else if("InnerMove".equals(pk_business_type))
		{
			StringBuffer alterSql = new StringBuffer();
			alterSql.append(" select 'InnerMove' type,sum(im.record_persons) count,sum(im.record_cash) cash,null plan_code,null name,null person_out_mode,null is_group_plan,null group_plan_code,null in_plan_code,null in_admin_name"
					+ ",case when  contr_period is null then '    年   月至      年   月'"
					+ "   else contr_period end as contr_period  ");
			alterSql.append(" from eprk_info_manage im ");
			alterSql.append(" left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum");
			// InnerMove and InnerMoveBelong records are combined under the type InnerMove.
			alterSql.append(" where bs.pk_business_sum = "+pk_business_sum+" and im.pk_businesstype in ('InnerMove','InnerMoveBelong') group by contr_period");
			sql = alterSql.toString();
		}else{
			// Any other business type falls through to here. The type string serves both as the
			// type column and as the pk_businesstype filter, so only records of exactly that type
			// are summed.
			StringBuffer alterSql = new StringBuffer();
			alterSql.append(" select '" + pk_business_type + "' type,sum(im.record_persons) count,sum(im.record_cash) cash,null plan_code,null name,null person_out_mode,null is_group_plan,null group_plan_code,null in_plan_code,null in_admin_name"
					+ ",case when  contr_period is null then '    年   月至      年   月'"
					+ "   else contr_period end as contr_period  ");
			alterSql.append(" from eprk_info_manage im ");
			alterSql.append(" left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum");
			alterSql.append(" where bs.pk_business_sum = "+pk_business_sum+" and im.pk_businesstype='" + pk_business_type + "' group by contr_period");
			sql = alterSql.toString();
		}

		
		// This is the query built by whichever branch ran; the caller's original sql is not
		// returned.
		return sql;
	}

}
