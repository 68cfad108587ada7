/*
 * Builds the data for payment and beneficiary files sent to a Bank of China head office for one
 * business batch. Two queries run in turn: one reads payee draw rows and one reads beneficiaries
 * of death-type draws, and the results are merged into one list. The merged rows are then split
 * into groups on their template flag. The first row of each group is stamped with file name,
 * archive name, system date and current user name, and the groups go back to the caller alongside
 * the caller's parameter map.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;
import nc.vo.eprk.enumtype.Compensation_Mode;

/**
 * 中国银行总部-发放
 */
public class DrawGenNewBoc extends BaseBusinessBO implements GenDataInterface {

	/**
	 * Runs both queries with the same batch key and merges the results. It groups the merged rows
	 * and names the files from each group's first row. The result maps "paramMap" to the given
	 * basinfoMap and "listData" to the group array.
	 */
	@Override
	public Map createApplyData(String pk_business_sum, Map basinfoMap) {
        //发放信息
        String outInfo = "select distinct so.pk_org,"+
                "so.org_name,"+
                "eps.plan_code,"+
                "eps.out_code,"+
                "t.draw_type pay_reason, "+
                "ebp.belong_rate,"+
                "decode(t.compensation_mode,1,dm.draw_mode,t.draw_mode) paymonths_draw_mode,"+
                "decode(t.compensation_mode,1,dm.first_draw_flag,t.first_draw_flag ) first_draw_flag,"+
                "decode(t.compensation_mode,1,dm.draw_freq,t.draw_freq) paymonths_draw_freq,"+
                "decode(t.compensation_mode,1,dm.fix_draw_num,t.fix_draw_num) fix_draw_num, "+
                "decode(t.compensation_mode,1,to_char(dm.once_offset_sum),to_char(t.once_offset_sum)) once_offset_sum,"+
                "decode(t.compensation_mode,1,to_char(dm.first_draw_sum),to_char(t.first_draw_sum)) first_draw_sum,"+
                "decode(t.compensation_mode,1,to_char(dm.once_draw_sum),to_char(t.once_draw_sum)) once_draw_sum,"+
                "t.memo,"+
                "ea.code pay_acc_code,"+
                "eb.bank_code  bank_name, "+
                "t.branch_bank_name branch_bank_name, "+
                "t.province || '-' || t.city bank_address, "+
                "ec.account_corp_no, "+
                "ec.name corp_name, "+
                "t.account_name, "+
                "t.account_code, "+
                "t.leave_date, "+
                "t.if_drop,"+
                "t.compensation_mode,"+
                "t.belong_type,"+
                "t.offset_corp_no, "+
                " ebs.sum_serialno, "+
                "eim.serial_no,"+
                "'boc/PayDraw_NewBoc' other_template_flag "+
                " from eprk_draw t "+
                 "inner join eprk_person eps on eps.pk_person=t.pk_person "+
                 "inner join sm_org so on so.pk_org=t.pk_org "+
                 "inner join eprk_identity_type eit on eit.pk_identity_type=eps.pk_identity_type "+
                 "left join eprk_belong_proportion ebp on ebp.source_bill=t.pk_draw "+
                 "inner join eprk_info_manage eim on eim.pk_info_manage=t.pk_info_manage "+
                 "left join eprk_bank eb on eb.pk_bank=t.pk_bank "+
                 "inner join eprk_business_sum ebs on ebs.pk_business_sum=eim.pk_business_sum "+
                 "left join EPRK_CORPORATION ec on ec.pk_org=t.pk_org "+
                 "left join eprk_draw_mode dm on dm.pk_draw=t.pk_draw "+
                 "left join eprk_accounttype ea on ea.pk_accounttype=dm.pk_accounttype "+
                 "where ebs.pk_business_sum=? ";
       
		// Reads the payee rows. Every row carries the constant flag 'boc/PayDraw_NewBoc'. Each
		// decode picks the eprk_draw_mode value when compensation_mode is 1 and the draw row's own
		// value otherwise. The amount columns are converted with to_char so both branches return
		// text.
		List outInfoList = getJdbcTemplate().queryForList(outInfo,
				new Object[] { pk_business_sum });

		StringBuffer beneSql = new StringBuffer();
		// Reads beneficiaries only of draws whose draw_type is '0'. Each row carries the flag
		// 'boc/beneficiary_NewBoc'. A percent stored as 0.25 is output as 25. When the bank name
		// is '其他', the free-text other_account_bank is used instead of the bank code or name.
		beneSql.append(
				"select ep.pk_org,"+
				"       'boc/beneficiary_NewBoc' other_template_flag,"+
				"       corp.account_corp_no corp_no," +
				"       so.org_code,"+
				"       so.org_name,"+
				"       ep.name psn_name,"+
				"       idt.identity_code id_type,"+
				"       ep.identity_no,"+
				"       ep.plan_code,"
				+ "       ep.out_code,"+
				"       '1' bene_type,"+
				"       bene.beneficiary_name be_name,"+
				"       bene.beneficiary_percent*100 percent,"+
				"       id.identity_code be_id_type,"+
				"       bene.identity_no be_idCode,"+
				"       bene.relation,"+
				"       bene.beneficiary_gender gender,"+
				"       bene.beneficiary_percent,"+
				"     ( decode(eb.bank_name,'其他',bene.other_account_bank,eb.bank_code)) acc_bank_name,"+
				"     ( decode(eb.bank_name,'其他',bene.other_account_bank,eb.bank_name) || bene.province  || '(省)' ||bene.city||  '(市)'  ||bene.branch_bank_name ||'(支行)') bank_name,"+
				"       bene.account_name,"+
				"       bene.account_code," +
				"    ebs.sum_serialno, "  +
				"    im.serial_no "  +
				"  from eprk_beneficiary_info bene"+
				"  left join eprk_bank eb on eb.pk_bank = bene.pk_bank"+
				"  left join eprk_draw ed on bene.pk_dead_draw = ed.pk_draw"+
				"  left join eprk_person ep on ed.pk_person = ep.pk_person"+
				"  left join eprk_info_manage im on ed.pk_info_manage = im.pk_info_manage"+
				"  left join sm_org so on ep.pk_org = so.pk_org"+
				"  left join eprk_corporation corp on ep.pk_org = corp.pk_org"+
				"  left join eprk_identity_type idt on ep.pk_identity_type = idt.pk_identity_type"+
				"  left join eprk_identity_type id on bene.pk_identity_type = id.pk_identity_type"+
		        "  left join eprk_business_sum ebs on ebs.pk_business_sum=im.pk_business_sum "+
		        "  where im.pk_business_sum = ? and ed.draw_type = '0'"+
				"  order by plan_code,out_code"
        );

		List beneList = getJdbcTemplate().queryForList(beneSql.toString(),
				new Object[] { pk_business_sum });

		// After the merge, the two row kinds are told apart only by other_template_flag, so the
		// grouping below depends on that column being set in both queries.
		outInfoList.addAll(beneList);
      
		// The merged rows are first partitioned with an empty key. Each resulting part is then
		// split again on the other_template_flag column.
		List[] allList = GenApplyDataBO.partitionList(outInfoList, "");
		List[] lists = GenApplyDataBO.partListByTemplet(allList, "",
				"other_template_flag");

		String userName = getClientENV().getCurUser().getName();
		String date = getDate();
		// The archive name is declared outside the loop, so it carries over between groups. A
		// beneficiary group gets the archive name of the last payee group handled before it, or ""
		// if no payee group came first.
		String zipFileName = "";
		for (int i = 0; i < lists.length; i++) {

			List list = lists[i];
			// Only the first row of each group receives the naming fields, so each group must
			// contain at least one row.
			Map map0 = (Map) list.get(0);
			String sec_temp_flag = map0.get("other_template_flag") == null ? null
					: (String) map0.get("other_template_flag");
			// 压缩文件名：汇总流水号_类型_受益方类型[_公司号]_流水号
			String fileName = "";
			if (sec_temp_flag.equals("boc/PayDraw_NewBoc")) {//领款人
				
				// A missing compensation_mode counts as 0.
				Integer num = Integer.parseInt(map0.get("compensation_mode") == null ? "0"
						: map0.get("compensation_mode").toString());
				
				String payType = "0";
				// payType is "2" when the mode matches Compensation_Mode.YES and "0" otherwise.
				if (num.intValue() == Compensation_Mode.YES.getShort()) {
					payType = "2";
				}
				Object corpNo = map0.get("offset_corp_no");
				// For sum_serialno "S1", payType "2", belong_type 1, offset_corp_no "C9" and
				// serial_no 7, the result is "S1_2_1_C9_7". When the company number is null or
				// empty, that segment is dropped and the result is "S1_2_1_7".
				zipFileName = (String) map0.get("sum_serialno") + "_" + payType
						+ "_" + map0.get("belong_type");
				if (corpNo !=null && !corpNo.equals("")) {
					zipFileName = zipFileName + "_" + corpNo;
				}
				zipFileName = zipFileName + "_" + map0.get("serial_no");

				// With the same values, a payee file is named "S1_A_7".
				fileName = map0.get("sum_serialno") + "_A_"
						+ map0.get("serial_no");
			} else if ("boc/beneficiary_NewBoc".equals(sec_temp_flag)) {
				// A beneficiary file uses "_B_" instead, e.g. "S1_B_7".
				fileName = map0.get("sum_serialno") + "_B_"
						+ map0.get("serial_no");
			}

			map0.put("file_name", fileName);
			map0.put("zipfile_name", zipFileName);
			map0.put("sys_date", date);
			map0.put("user_name", userName);
		}
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);

		return returnMap;
	}
}
