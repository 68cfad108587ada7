/*
 * Exports the internal transfers of one business summary as a flat list from a single query,
 * returned unchanged with basinfoMap as paramMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司内转移导出创建数据
 */
public class InnerMoveGenChinaLife extends BaseBusinessBO implements GenDataInterface {

	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
		      
       // corp is joined on the new organisation but so on the old one, so corp_no belongs to the
       // destination while org_code and org_name describe the source. memo is always empty, and
       // rownum numbers the rows in the order they are returned. Although every join is a left
       // join, the filter on info.pk_business_sum drops transfers that have no info record.
       String sql  = "select rownum,                               "+
                     "ebs.business_apply_no,                        "+
                     "psn.pk_org,                                   "+
                     "psn.name,                                     "+ 
                     "psn.plan_code,                                "+
                     "psn.identity_no,                              "+
                     "corp.account_corp_no corp_no,                 "+
                     "so.org_code,                                  "+ 
                     "so.org_name,                                  "+
                     "'' memo                                  "+    
                     "from eprk_inner_move mv                       "+           
                     "left join eprk_info_manage info                 "+
                     "  on info.pk_info_manage = mv.pk_info_manage  "+
                     "left join eprk_person psn                       "+ 
                     "  on mv.pk_person = psn.pk_person             "+                                                     
                     "left join eprk_corporation corp                 "+ 
                     "  on mv.pk_new_org = corp.pk_org              "+   
                     "left join sm_org so                             "+
                     "  on mv.pk_old_org = so.pk_org                "+      
                     "left join eprk_business_sum ebs                 "+ 
                     "  on ebs.pk_business_sum = info.pk_business_sum "+
                     "where info.pk_business_sum = ?               ";        
       List list = this.getJdbcTemplate().queryForList(sql,new Object[] { pk_business_sum });
       Map returnMap = new HashMap();
       returnMap.put("paramMap", basinfoMap);
       returnMap.put("listData", list);

       return returnMap;
	}
}
