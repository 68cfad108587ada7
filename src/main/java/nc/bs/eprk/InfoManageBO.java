package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.InfoManage;
import nc.vo.eprk.BasePayEditVO;
import nc.vo.eprk.Beneficiary_alterVO;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Corp_contrVO;
import nc.vo.eprk.Dead_drawVO;
import nc.vo.eprk.Freeze_thawVO;
import nc.vo.eprk.Identifyinfo_alterVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Inner_moveVO;
import nc.vo.eprk.KeepVO;
import nc.vo.eprk.Keep_returnVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.Pay_specialVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Person_outVO;
import nc.vo.eprk.Personinfo_alterVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Equity_subject;
import nc.vo.eprk.enumtype.Info_status;

import org.hibernate.metadata.ClassMetadata;

/**
 * 信息管理: the business tasks of the task screens and their flow. A new task is free (billstatus 0, no info_status);
 * 提交 makes it committed (info_status 1, the processor noted); 上报 reports it to the account administrator
 * (info_status 2, billstatus 4 未回执, the last auditor noted); 回执 answers it (info_status 4, billstatus 5 已回执,
 * reply_date): then its rows take effect through the business's TaskBusinessBO.takeEffect. Only a free task may
 * be deleted; any task not yet answered may be voided (billstatus 9).
 */
public class InfoManageBO extends BaseBusinessBO implements InfoManage {

	/** The detail VO of each business type, and of each task screen's bill (the type its export names). */
	static final Map<String, Class> DETAILS = new HashMap<String, Class>();
	static {
		DETAILS.put("FreezeThaw", Freeze_thawVO.class);
		DETAILS.put("KeepReturn", Keep_returnVO.class);
		DETAILS.put("InnerMove", Inner_moveVO.class);
		DETAILS.put("Keep", KeepVO.class);
		DETAILS.put("PersonOut", Person_outVO.class);
		DETAILS.put("Person", PersonVO.class);
		DETAILS.put("PersoninfoAlter", Personinfo_alterVO.class);
		DETAILS.put("IdentifyinfoAlter", Identifyinfo_alterVO.class);
		DETAILS.put("BeneficiaryAlter", Beneficiary_alterVO.class);
		DETAILS.put("BasePayEdit", BasePayEditVO.class);
		DETAILS.put("DeadDraw", Dead_drawVO.class);
		DETAILS.put("PayMonths", PayMonthsVO.class);
		DETAILS.put("RamDraw", PayMonthsVO.class);
		DETAILS.put("RetireManyDraw", PayMonthsVO.class);
		DETAILS.put("ContrList", Contr_listVO.class);
		DETAILS.put("KeepContr", Contr_listVO.class);
		DETAILS.put("PaySpecial", Pay_specialVO.class);
		DETAILS.put("CorpContr", Corp_contrVO.class);
	}

	/** The businesses that change a person: a person may be in one open task of them at a time. */
	static final List<String> PERSON_BUSINESSES = Arrays.asList("FreezeThaw", "KeepReturn", "InnerMove", "Keep", "PersonOut",
			"PersoninfoAlter", "IdentifyinfoAlter", "BeneficiaryAlter", "BasePayEdit", "DeadDraw", "PayMonths");

	/** The detail VO class of a business type or bill. */
	static Class detailClass(String type) {
		Class c = DETAILS.get(type);
		if (c == null) {
			throw new BusinessException("业务类型[" + type + "]没有明细！");
		}
		return c;
	}

	/** HQL of the rows of a detail class in a task (one parameter: the task's pk). */
	static String rowsOf(Class c) {
		return " from " + c.getSimpleName() + " vo where vo.pk_info_manage.pk_info_manage = ?";
	}

	public List getExportList(String pk_info_manage, String type) {
		Class c = detailClass(type);
		String id = getSessionContext().getSessionFactory().getClassMetadata(c).getIdentifierPropertyName();
		return getHibernateTemplate().find(rowsOf(c) + " order by vo." + id, pk_info_manage);
	}

	/** Counts the task's detail rows but those voided (persons: distinct persons where rows have one) and sums their amounts. */
	public Info_manageVO refreshRecord(String pk_info_manage) {
		Info_manageVO info = (Info_manageVO) load(Info_manageVO.class, pk_info_manage);
		Class c = detailClass(info.getPk_businesstype().getPk());
		ClassMetadata meta = getSessionContext().getSessionFactory().getClassMetadata(c);
		List names = Arrays.asList(meta.getPropertyNames());
		String cash = names.contains("cash") ? "cash" : names.contains("corp_contr") ? "corp_contr" : null;
		String rows = rowsOf(c) + " and (vo.billstatus is null or vo.billstatus <> ?)";
		Object[] row = (Object[]) getHibernateTemplate().find(
				"select " + (names.contains("pk_person") ? "count(distinct vo.pk_person)" : "count(*)") + ", "
						+ (cash == null ? "0" : "sum(vo." + cash + ")") + rows, new Object[] { pk_info_manage, DISCARDED }).get(0);
		BigDecimal corp = null;
		BigDecimal personal = null;
		if (cash != null && names.contains("pk_accounttype")) {
			String hql = "select sum(vo." + cash + ")" + rows
					+ " and vo.pk_accounttype.pk in (select a.pk_accounttype from AccounttypeVO a where a.equity_subject = ?)";
			corp = (BigDecimal) getHibernateTemplate().find(hql, new Object[] { pk_info_manage, DISCARDED, Equity_subject.EMPLOYEECORP.getShort() })
					.get(0);
			personal = (BigDecimal) getHibernateTemplate().find(hql, new Object[] { pk_info_manage, DISCARDED, Equity_subject.EMPLOYEEIND.getShort() })
					.get(0);
		}
		getJdbcTemplate().update(
				"update eprk_info_manage set record_persons = ?, record_cash = ?, record_corpacc_cash = ?, record_pcacc_cash = ? where pk_info_manage = ?",
				new Object[] { Integer.valueOf(((Number) row[0]).intValue()), cash == null ? null : row[1], corp, personal, pk_info_manage });
		return (Info_manageVO) load(Info_manageVO.class, pk_info_manage);
	}

	/** A task as stored now. */
	private Info_manageVO stored(Object info) {
		Info_manageVO vo = (Info_manageVO) load(Info_manageVO.class, ((Info_manageVO) info).getPk_info_manage());
		if (vo == null) {
			throw new BusinessException("任务已不存在，请刷新！");
		}
		return vo;
	}

	private static String serial(Info_manageVO info) {
		return "采集流水号：" + info.getSerial_no();
	}

	private static boolean is(Short value, Billstatus status) {
		return value != null && value.equals(status.getShort());
	}

	private static boolean is(Short value, Info_status status) {
		return value != null && value.equals(status.getShort());
	}

	private String now() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	private String user() {
		return getClientENV().getCurUser() == null ? null : getClientENV().getCurUser().getPk();
	}

	/** Notes that the session's org has operated on the task (the task queries list an org's tasks by it). */
	private void log(String pk_info_manage) {
		String org = getClientENV().getPk_org();
		if (getJdbcTemplate().queryForInt("select count(*) from eprk_info_manage_log where pk_info_manage = ? and operate_org = ?",
				new Object[] { pk_info_manage, org }) == 0) {
			getJdbcTemplate().update("insert into eprk_info_manage_log (pk_info_manage, operate_org) values (?, ?)",
					new Object[] { pk_info_manage, org });
		}
	}

	/** A task saved: its month defaults to the work date's, its time to now. */
	public <T> T save(T vo) {
		T saved = super.save(vo);
		if (saved instanceof Info_manageVO) {
			String pk = ((Info_manageVO) saved).getPk_info_manage();
			getJdbcTemplate().update(
					"update eprk_info_manage set yearmoth = nvl(yearmoth, ?), operate_time = nvl(operate_time, ?) where pk_info_manage = ?",
					new Object[] { getWorkday().replace("-", "").substring(0, 6), now(), pk });
			log(pk);
			saved = (T) load(Info_manageVO.class, pk);
		}
		return saved;
	}

	/** 提交: free tasks become committed. */
	public Object[] commit(Object[] infos) {
		StringBuilder err = new StringBuilder();
		for (Object o : infos) {
			Info_manageVO info = stored(o);
			if (info.getInfo_status() != null || !is(info.getBillstatus(), Billstatus.NORMAL)) {
				err.append(serial(info)).append(" 的任务已提交或已作废，不能提交！\n");
			}
		}
		check(err);
		Object[] done = new Object[infos.length];
		for (int i = 0; i < infos.length; i++) {
			String pk = ((Info_manageVO) infos[i]).getPk_info_manage();
			getJdbcTemplate().update(
					"update eprk_info_manage set info_status = ?, process_org = ?, pk_processor = ?, process_date = ?, process_time = ? where pk_info_manage = ?",
					new Object[] { Info_status.COMMIT.getShort(), getClientENV().getPk_org(), user(), getWorkday(), now(), pk });
			log(pk);
			done[i] = load(Info_manageVO.class, pk);
		}
		return done;
	}

	/** 上报: committed tasks go to the account administrator and wait for the answer. */
	public Object[] report(Object[] infos) {
		StringBuilder err = new StringBuilder();
		for (Object o : infos) {
			Info_manageVO info = stored(o);
			if (!is(info.getInfo_status(), Info_status.COMMIT) || !is(info.getBillstatus(), Billstatus.NORMAL)) {
				err.append(serial(info)).append(" 的任务未提交或已上报，不能上报！\n");
			}
		}
		check(err);
		Object[] done = new Object[infos.length];
		for (int i = 0; i < infos.length; i++) {
			String pk = ((Info_manageVO) infos[i]).getPk_info_manage();
			getJdbcTemplate().update(
					"update eprk_info_manage set info_status = ?, billstatus = ?, lastaudit_org = ?, pk_lastaudit = ?, lastaudit_date = ?, lastaudit_time = ?"
							+ " where pk_info_manage = ?",
					new Object[] { Info_status.REPORT.getShort(), Billstatus.UNBACK.getShort(), getClientENV().getPk_org(), user(), getWorkday(),
							now(), pk });
			log(pk);
			done[i] = load(Info_manageVO.class, pk);
		}
		return done;
	}

	/** 回执: reported tasks are answered and their rows take effect. */
	public Object[] answer(Object[] infos) {
		StringBuilder err = new StringBuilder();
		for (Object o : infos) {
			Info_manageVO info = stored(o);
			if (!is(info.getBillstatus(), Billstatus.UNBACK)) {
				err.append(serial(info)).append(" 的任务未上报或已回执，不能回执！\n");
			}
		}
		check(err);
		Object[] done = new Object[infos.length];
		for (int i = 0; i < infos.length; i++) {
			String pk = ((Info_manageVO) infos[i]).getPk_info_manage();
			getJdbcTemplate().update("update eprk_info_manage set info_status = ?, billstatus = ?, reply_date = ? where pk_info_manage = ?",
					new Object[] { Info_status.BACK.getShort(), Billstatus.BACK.getShort(), getWorkday(), pk });
			Info_manageVO info = (Info_manageVO) load(Info_manageVO.class, pk);
			Object business = TaskBusinessBO.of(info.getPk_businesstype().getPk());
			if (business instanceof TaskBusinessBO) {
				((TaskBusinessBO) business).takeEffect(info);
			}
			done[i] = info;
		}
		return done;
	}

	private static void check(StringBuilder err) {
		if (err.length() > 0) {
			throw new BusinessException(err.toString());
		}
	}

	/** Deletes a free task with its rows (other objects as the base does). */
	public void delete(Object vo) {
		if (!(vo instanceof Info_manageVO)) {
			super.delete(vo);
			return;
		}
		Info_manageVO info = stored(vo);
		if (info.getInfo_status() != null) {
			throw new BusinessException(serial(info) + " 的任务已提交，不能删除！");
		}
		for (Object row : getHibernateTemplate().find(rowsOf(detailClass(info.getPk_businesstype().getPk())), info.getPk_info_manage())) {
			super.delete(row);
		}
		getJdbcTemplate().update("delete from eprk_info_manage_log where pk_info_manage = ?", new Object[] { info.getPk_info_manage() });
		super.delete(info);
	}

	/** Voids a task not yet answered, with the opinion set on it; returns it as stored. */
	public Object discard(Object vo) {
		Info_manageVO info = stored(vo);
		if (is(info.getBillstatus(), Billstatus.BACK) || DISCARDED.equals(info.getBillstatus())) {
			throw new BusinessException(serial(info) + " 的任务已回执或已作废，不能作废！");
		}
		getJdbcTemplate().update("update eprk_info_manage set billstatus = ?, process_opinion = ? where pk_info_manage = ?",
				new Object[] { DISCARDED, ((Info_manageVO) vo).getProcess_opinion(), info.getPk_info_manage() });
		return load(Info_manageVO.class, info.getPk_info_manage());
	}

	/** "" when the person is in no open task of the person businesses, else which task holds him. */
	public String checkMutex(String pk_person) {
		for (String type : PERSON_BUSINESSES) {
			List list = getHibernateTemplate().find(
					"select vo.pk_info_manage from " + detailClass(type).getSimpleName() + " vo where vo.pk_person.pk = ?"
							+ " and (vo.pk_info_manage.billstatus is null or vo.pk_info_manage.billstatus not in (?, ?))",
					new Object[] { pk_person, Billstatus.BACK.getShort(), DISCARDED });
			if (!list.isEmpty()) {
				Info_manageVO info = (Info_manageVO) list.get(0);
				return "该人员在" + serial(info) + " 的[" + info.getPk_businesstype().getName() + "]任务中尚未办结，不能办理！";
			}
		}
		return "";
	}
}
