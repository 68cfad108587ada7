/*
 * Fills the placeholders of a notice query template: title, effective-date range, object company,
 * object type, issuing company and current organization. Each condition goes through
 * StringUtils.isBlank, so null, empty or whitespace-only values become a neutral 1 = 1, and other
 * values are appended as SQL literals as given. The session organization is the only value quoted
 * here.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 运维：发职通知书查询
 * @ClassName: Notice_infoRepair
 */
public class Notice_infoRepair implements ParamRepair {

	@SuppressWarnings("rawtypes")
	public String repair(String sql, Map condition) {
		String pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();//当前组织
		String title = (String)condition.get("title");
		String check_type = (String)condition.get("check_type");
		String begin_effect_date = (String)condition.get("begin_effect_date");//生效时间
		String end_effect_date = (String)condition.get("end_effect_date");
		String check_pk_org= (String)condition.get("check_pk_org");//对象所属公司
		String oper_pk_org= (String)condition.get("oper_pk_org");//发职通知所属公司
		if(StringUtils.isBlank(title)) {
			sql = sql.replace("#title#", " 1 = 1 ");
		} else {
			// The title is matched by equality, not by like.
			sql = sql.replace("#title#", "n.title = "+title);
		}
		
		if(StringUtils.isBlank(begin_effect_date)) {
			sql = sql.replace("#begin_effect_date#", " 1 = 1 ");
		} else {
			sql = sql.replace("#begin_effect_date#", " n.effect_date >="+begin_effect_date);
		}
		if(StringUtils.isBlank(end_effect_date)) {
			sql = sql.replace("#end_effect_date#", " 1 = 1 ");
		} else {
			sql = sql.replace("#end_effect_date#", " n.effect_date <= "+end_effect_date);
		}
		
		//对象所属公司
		if(StringUtils.isBlank(check_pk_org)) {
			sql = sql.replace("#pk_org#", " 1 = 1 ");
		} else {
			// #pk_org# filters the object's company nb.pk_org and is read from check_pk_org; the
			// issuing company n.pk_org is handled separately through #oper_pk_org#.
			sql = sql.replace("#pk_org#", " nb.pk_org = "+check_pk_org);
		}
		//对象类型
		if(StringUtils.isBlank(check_type)) {
			sql = sql.replace("#check_type#", " 1 = 1");
		}else{
			sql = sql.replace("#check_type#", " nb.check_type = "+check_type);
		}
		//发职通知所属公司
		if(StringUtils.isBlank(oper_pk_org)) {
			sql = sql.replace("#oper_pk_org#", " 1=1 ");
		} else {
			sql = sql.replace("#oper_pk_org#", " n.pk_org = "+oper_pk_org);
		}
		// Always replaced, whatever the conditions say, with the quoted session organization.
		sql = sql.replace("#cur_pk_org#", "'"+pk_org+"'");//当前组织

		return sql;
	}
}
