/*
 * Builds the data for the freeze/thaw staff lists of a business batch, one file per company. One
 * query reads each record with the person, plan name and translated status labels. The rows are
 * grouped on pk_org, and each group's first row gets a file name made from the company name and
 * the batch's application number.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class FreezeThawCsg extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer sql = new StringBuffer();
		// The numeric account_status and after_status codes are turned into Chinese labels, and
		// unknown codes become ''. The plan name is found through the organisation's
		// one_level_org.
		sql.append(
				"select psn.pk_person,         psn.pk_org,       so.org_name,       ep.name plan_name,       psn.name,       idt.identity_name,                                                                                                 psn.identity_no,                                                                                          decode(psn.account_status,10,'正常',20,'保留',30,'分期支付',31,'暂停缴费',32,'账户封存',40,'死亡终止',41,'出国终止',42,'退休终止',43,'转出终止',49,'作废',99,'其他','') account_status,       decode(ft.after_status,0,'正常',1,'暂停','') after_status        from eprk_freeze_thaw ft left join eprk_info_manage info on info.pk_info_manage=ft.pk_info_manage            left join eprk_person psn on psn.pk_person=ft.pk_person                                                        left join eprk_identity_type idt on psn.pk_identity_type=idt.pk_identity_type                             left join sm_org so on psn.pk_org = so.pk_org                             left join eprk_plan ep on ep.pk_org = so.one_level_org    where info.pk_business_sum =?                                                                         ");
		List personList = getJdbcTemplate().queryForList(sql.toString(), new Object[] { pkBusinessSum });

		// 按照pk_org(公司)分组，一个公司写入一个文件
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
		for (int i = 0; i < lists.length; i++) {
			List list = lists[i];
			Map map0 = (Map) list.get(0);
			// 定义文件名称
			String fileName = (String) map0.get("org_name") + "_员工续期冻结、解冻_" + basinfoMap.get("business_apply_no");
			map0.put("file_name", fileName);
		}

		// Only "listData" is returned. Unlike the other builders here, basinfoMap is not passed
		// back under "paramMap".
		Map paramMap = new HashMap();
		paramMap.put("listData", lists);
		return paramMap;
	}
}
