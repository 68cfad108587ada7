/*
 * Assembles two kinds of sheet rows for a business summary: payment-application rows from draws,
 * and beneficiary rows for draws of type '0' tagged with other_template_flag. Both lists are
 * merged, split by pk_org through GenApplyDataBO.partitionList, and that output is split again by
 * template flag through partListByTemplet. Each resulting list gets a file name, the system date
 * and current user on its first row, and a 1-based count_index on every row. The lists are
 * returned under listData, with basinfoMap under paramMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 中行领取支付申请及受益人信息数据生成
 */
public class DrawGenBoc extends BaseBusinessBO implements GenDataInterface {

	public DrawGenBoc() {
	}

	public Map createApplyData(String pk_business_sum,Map basinfoMap) {

		//----------------支付申请表获取数据集合----------------
		String outInfo = "select rownum,so.pk_org,so.org_name,eps.name," +
				"decode(eit.identity_code,1,'身份证','其他') identity_code," +
				"eps.identity_no," +
				"t.draw_type pay_reason," +//pay_reason
				"ebp.belong_rate," +//rate
				// 领取类型为0、1、3、4时支付方式固定为0
				"decode(t.draw_type,'1','0','0','0','3','0','4','0',t.draw_mode) pay_way," +//pay_way
				"t.draw_freq," +//周期
				"t.fix_draw_num," +
				"t.once_draw_sum," +
				"t.memo," +
				"decode(eb.bank_code,'48',t.other_account_bank,eb.bank_name) bank_name," +
				"t.province||'-'||t.city||'-'||t.branch_bank_name branch_bank_name," +
				"t.province||'-'||t.city bank_address," +
				"ec.account_corp_no," +//公司单位编号
				"ec.name corp_name," +
				"t.account_name," +
				"t.account_code " +
				"from eprk_draw t " +
				"inner join eprk_person eps on eps.pk_person=t.pk_person " +
				"inner join sm_org so on so.pk_org=t.pk_org " +
				"inner join eprk_identity_type eit on eit.pk_identity_type=eps.pk_identity_type " +
				"left join eprk_belong_proportion ebp on ebp.source_bill=t.pk_draw " +
				"left join eprk_accounttype ea on ea.pk_accounttype=ebp.pk_accounttype " +
				"inner join eprk_info_manage eim on eim.pk_info_manage=t.pk_info_manage " +
				"left join eprk_bank eb on eb.pk_bank=t.pk_bank " +
				"inner join eprk_business_sum ebs on ebs.pk_business_sum=eim.pk_business_sum " +
				"left join EPRK_CORPORATION ec on ec.pk_org=t.pk_org " +
				"where (ea.code is null or ea.code='3000') and ebs.pk_business_sum=? ";
		// ea.code is null keeps draws with no belong_proportion row, while draws whose proportions
		// point only at other account types are dropped. A draw with two 3000 proportion rows
		// appears twice.
		List outInfoList = this.getJdbcTemplate().queryForList(outInfo, new Object[] { pk_business_sum });

		//----------------受益人信息获取数据集合----------------
		StringBuffer beneSql = new StringBuffer();

		beneSql.append(" select ep.pk_org,");
		// Every beneficiary row carries this literal, and the naming loop matches the same
		// literal, so the two must stay equal.
		beneSql.append("        'boc/beneficiary_boc' other_template_flag,");// 其它模板
		beneSql.append("        corp.account_corp_no corp_no,");// 计委单位编号
		beneSql.append("        so.org_code,");// 单位编码
		beneSql.append("        so.org_name,");// 单位名称
		beneSql.append(" 	ep.name psn_name,");// 姓名
		beneSql.append(" 	idt.identity_code id_type,");// 证件类型
		beneSql.append(" 	ep.identity_no,");// 证件号
		beneSql.append(" 	'1' bene_type,");// 受益人类型,默认填写1
		beneSql.append(" 	bene.beneficiary_name bene_name,");// 受益人姓名
		// If the percentage is stored as a fraction, 0.25 becomes 25 here.
		beneSql.append(" 	bene.beneficiary_percent*100 percent,");// 受益份额比例
		beneSql.append(" 	id.identity_code idcode,");// 受益人证件类型
		beneSql.append(" 	bene.identity_no id_no,");// 受益人证件号码
		beneSql.append(" 	bene.relation,");// 受益人与本人关系
		beneSql.append(" 	bene.beneficiary_gender gender,");// 性别--受益人
		beneSql.append(" 	bene.province,");// 省份
		beneSql.append(" 	bene.city,");// 城市
		beneSql.append(" 	bene.province,");
		

		beneSql.append(" (  decode(eb.bank_name,'其他',bene.other_account_bank,eb.bank_name)) acc_bank_name,");// 开户银行名称
		

		// For example, bank, 广东, 广州 and 天河 give bank广东(省)广州(市)天河(支行); Oracle concatenation treats
		// a null part as empty, while the suffix labels stay.
		beneSql.append(" (  decode(eb.bank_name,'其他',bene.other_account_bank,eb.bank_name) || bene.province  || '(省)' ||bene.city||  '(市)'  ||bene.branch_bank_name ||'(支行)') bank_name,");// 开户银行名称,直接填入具体支行信息

		beneSql.append(" 	bene.account_name,");// 帐户名称
		beneSql.append(" 	bene.account_code");// 卡号/存折号

		beneSql.append("   from eprk_beneficiary_info bene");
		beneSql.append("   left join eprk_bank eb on eb.pk_bank = bene.pk_bank");
		
		beneSql.append("   left join eprk_draw ed on bene.pk_dead_draw = ed.pk_draw");
		
		beneSql.append("   left join eprk_person ep on ed.pk_person = ep.pk_person");
		
		beneSql.append("   left join eprk_info_manage im on ed.pk_info_manage = im.pk_info_manage");
		
		beneSql.append("   left join sm_org so on ep.pk_org = so.pk_org");
		
		beneSql.append("   left join eprk_corporation corp on ep.pk_org = corp.pk_org");

		beneSql.append("   left join eprk_identity_type idt on ep.pk_identity_type = idt.pk_identity_type");
		beneSql.append("   left join eprk_identity_type id on bene.pk_identity_type = id.pk_identity_type");
		// The conditions on im and ed drop beneficiaries with no draw or info record, so only type
		// '0' draws contribute beneficiary rows.
		beneSql.append("   where im.pk_business_sum = ? and ed.draw_type = '0'");
		// This sort applies within the beneficiary query only; the later addAll places all these
		// rows after the payment rows.
		beneSql.append("   order by pk_org,psn_name,idt.identity_code,identity_no");

		List beneList = this.getJdbcTemplate().queryForList(beneSql.toString(), new Object[] { pk_business_sum });

		//----------------两者整合成一个list并分类----------------
		outInfoList.addAll(beneList);

		List[] allList = GenApplyDataBO.partitionList(outInfoList, "pk_org");

		//----------------循环单位在分类----------------
		List[] lists = GenApplyDataBO.partListByTemplet(allList, "pk_org",
		"other_template_flag");

		//----------------所有list的公共参数----------------
		// 取操作人
		String userName = this.getClientENV().getCurUser().getName();
		// 取系统日期
		String date = this.getDate();

		//----------------生成sheet文件名称----------------
		for (int i = 0; i < lists.length; i++) {
			List list = lists[i];
			Map map0 = (Map) list.get(0);
			// A payment row has no flag key, so get returns null and the list is named 支付申请表; any
			// flag other than the beneficiary literal leaves the name empty.
			String sec_temp_flag = map0.get("other_template_flag") == null ? null
					: (String) map0.get("other_template_flag");

			String fileName = "";
			if (sec_temp_flag == null) {
				fileName = (String) map0.get("org_name") + "_支付申请表";
			} else {
				if ("boc/beneficiary_boc".equals(sec_temp_flag)) {
					fileName = (String) map0.get("org_name") + "_受益人信息";
				}
			}
			map0.put("file_name", fileName);

			// 系统日期与操作人写入首行
			map0.put("sys_date", date);
			map0.put("user_name", userName);
			for (int j = 0; j < lists[i].size(); j++) {
				Map m = (Map) lists[i].get(j);
				// 序号
				m.put("count_index", new Integer(j + 1));
			}
		}

		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);

		return returnMap;

	}
}
