package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.util.PkGenerator;
import gbu.vo.foundation.BusinessException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.BusinessSum;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.IsUpload;
import nc.vo.eprk.enumtype.Sum_process_status;

import com.runqian.report4.usermodel.IReport;

/**
 * 业务汇总: gathers the reported tasks (eprk_info_manage) of an org's sub-tree into business sums (eprk_business_sum),
 * one per business type; fills the application of a sum from the generator of its business type and of the
 * account administrator of the group's plan (GenApplyDataBO); stores the uploaded application; takes a sum apart
 * again or submits it.
 */
public class BusinessSumBO extends BaseBusinessBO implements BusinessSum {

	/** The reported tasks not yet summed of an org's sub-tree (parameters billstatus, info_status, org). */
	private static final String REPORTED_TASKS = " where pk_business_sum is null and billstatus = ? and info_status = ?"
			+ " and operate_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = ?)";

	public List sum(String pk_org) {
		Object[] reported = new Object[] { Billstatus.BACK.getShort(), Info_status.BACK.getShort(), pk_org };
		List types = getJdbcTemplate().queryForList("select distinct pk_businesstype from eprk_info_manage" + REPORTED_TASKS
				+ " order by pk_businesstype", reported, String.class);
		if (types.isEmpty()) {
			throw new BusinessException("没有已上报待汇总的业务！");
		}
		String group = getGroup_org(pk_org);
		List sums = new ArrayList();
		for (Iterator it = types.iterator(); it.hasNext();) {
			String type = (String) it.next();
			String pk = PkGenerator.newKey();
			String apply_no = SubmitUtil.getApply_no(getJdbcTemplate(), getWorkday());
			// 汇总后由机构上传申请书的业务（集团的单据状态设置）待上传，其余无需上传
			int upload = getJdbcTemplate().queryForInt("select count(*) from eprk_billstatus_set where pk_org = ? and pk_type = ?"
					+ " and is_need_org_upload_affirm_file = 'Y'", new Object[] { group, type });
			getJdbcTemplate().update("insert into eprk_business_sum (pk_business_sum, business_apply_no, sum_serialno, pk_org, pk_businesstype,"
					+ " operate_date, operate_time, pk_operator, sum_process_status, isupload) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { pk, apply_no, apply_no, pk_org, type, getWorkday(), new SimpleDateFormat("HH:mm:ss").format(new Date()),
							getClientENV().getCurUser().getPk(), Sum_process_status.SUMED.getShort(),
							(upload > 0 ? IsUpload.YES : IsUpload.No).getShort() });
			getJdbcTemplate().update("update eprk_info_manage set pk_business_sum = ?" + REPORTED_TASKS + " and pk_businesstype = ?",
					new Object[] { pk, reported[0], reported[1], reported[2], type });
			storeSumForm(pk, apply_no);
			sums.add(getBusinesssumVO(pk));
		}
		return sums;
	}

	/** The sum's summary form (汇总表: the generator of kind sum) as its attachment, where its type and administrator have one. */
	private void storeSumForm(String pk, String apply_no) {
		Map data;
		try {
			data = new GenApplyDataBO().genApplyData(pk, "sum");
		} catch (BusinessException e) {
			return;
		}
		getJdbcTemplate().update("update eprk_business_sum set sum_blob = ?, blob_filename = ? where pk_business_sum = ?", new Object[] {
				InfoManageSumBO.workbook(data), "汇总表" + apply_no + ".xls", pk });
	}

	/** 取消汇总: the tasks leave the sum with the reason as their opinion, and may be summed again; the sum stays, taken apart. */
	public Object cancelsumWithRemark(Object sum, String remark) {
		String pk = ((Business_sumVO) sum).getPk_business_sum();
		getJdbcTemplate().update("update eprk_info_manage set pk_business_sum = null, process_opinion = ? where pk_business_sum = ?",
				new Object[] { remark, pk });
		getJdbcTemplate().update("update eprk_business_sum set sum_process_status = ? where pk_business_sum = ?",
				new Object[] { Sum_process_status.CANCELED.getShort(), pk });
		return getBusinesssumVO(pk);
	}

	public Object[] submit(Object[] sums) {
		Object[] done = new Object[sums.length];
		for (int i = 0; i < sums.length; i++) {
			String pk = ((Business_sumVO) sums[i]).getPk_business_sum();
			getJdbcTemplate().update("update eprk_business_sum set sum_process_status = ? where pk_business_sum = ?",
					new Object[] { Sum_process_status.SUBMITTED.getShort(), pk });
			done[i] = getBusinesssumVO(pk);
		}
		return done;
	}

	public Business_sumVO getBusinesssumVO(String pk_business_sum) {
		return (Business_sumVO) load(Business_sumVO.class, pk_business_sum);
	}

	/** The tasks of the sum (with the stage of the sum), in serial-number order. */
	public List getInfoList(String pk_business_sum) {
		return getHibernateTemplate().find("from Info_processVO vo where vo.pk_business_sum = ? order by vo.serial_no", pk_business_sum);
	}

	/** Nothing to prepare before an upload in this build: the stored sum. */
	public Object beforeUploadApply(Business_sumVO vo) {
		return getBusinesssumVO(vo.getPk_business_sum());
	}

	/** Stores the sum with the attachments chosen (changed: which were chosen, true, or removed, false; the VO holds both). */
	public Object saveApply(Business_sumVO vo, Map changed) {
		return save(vo);
	}

	/** 提交处理岗: nothing is left to upload. */
	public Business_sumVO updateIsUpload(Business_sumVO vo) {
		vo.setIsUpload(IsUpload.No.getShort());
		return save(vo);
	}

	/** 申请书（账户管理）: the report of the sum's application data. */
	public Object downloadApply(Business_sumVO vo) {
		return applyReport(vo);
	}

	/** 申请书（统一格式）: the report of the sum's application data. */
	public Object downloadCLPCApply(Business_sumVO vo) {
		return applyReport(vo);
	}

	/** The application data of the sum as its administrator's generator lays it out: per list, a row of column names, then the rows. */
	private IReport applyReport(Business_sumVO vo) {
		Map sum = getJdbcTemplate().queryForMap("select so.org_name, bt.name type_name from eprk_business_sum bs join sm_org so on so.pk_org = bs.pk_org"
				+ " left join eprk_businesstype bt on bt.pk_businesstype = bs.pk_businesstype where bs.pk_business_sum = ?",
				new Object[] { vo.getPk_business_sum() });
		IReport report = new IReport(sum.get("org_name") + " " + sum.get("type_name") + "申请书 " + vo.getBusiness_apply_no());
		List[] lists = InfoManageSumBO.lists(new GenApplyDataBO().genApplyData(vo.getPk_business_sum()));
		for (int i = 0; i < lists.length; i++) {
			for (Iterator it = InfoManageSumBO.table(lists[i]).iterator(); it.hasNext();) {
				report.addRow((Object[]) it.next());
			}
		}
		return report;
	}
}
