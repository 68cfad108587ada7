package nc.bs.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.ContrList;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 正常缴费 (续期缴费): the monthly contributions of the persons in service (employee-corporate accounts 3***,
 * employee-personal 4***; a kept person pays into his personal account only), for the orgs and months chosen, by the
 * contribution rules (账户规则 of 规则类型 缴费) of the person's org, else of its group: each rule's rule set evaluated
 * with the person's rule parameters (PersonRuleParams: p_wage his yearly wage …) gives what he pays into its account a
 * month; or copied from the answered task of a month; checked on submission against the same contributions in other
 * tasks. When the task is answered the rows add to the persons' balances (ContrBusinessBO.takeEffect).
 */
public class ContrListBO extends ContrBusinessBO implements ContrList {

	Short contrType() {
		return Contrtype_status.CONTRLIST.getShort();
	}

	String accountKinds(Short person_status) {
		return PersonStatus.EFFECT.getShort().equals(person_status) ? "34" : PersonStatus.PLAN_KEEP.getShort().equals(person_status) ? "4" : null;
	}

	/** The pks of a list written "'a','b'". */
	static String[] pks(String quoted) {
		String[] pks = quoted.split(",");
		for (int i = 0; i < pks.length; i++) {
			pks[i] = pks[i].trim().replace("'", "");
		}
		return pks;
	}

	private static Object[] args(Object[] first, Object... more) {
		List<Object> list = new ArrayList<Object>(Arrays.asList(first));
		list.addAll(Arrays.asList(more));
		return list.toArray();
	}

	private String month() {
		return getWorkday().replace("-", "").substring(0, 6);
	}

	/** A task that may still take rows. */
	private Info_manageVO free(String pk_info_manage) {
		Info_manageVO info = (Info_manageVO) load(Info_manageVO.class, pk_info_manage);
		if (info.getInfo_status() != null || !Billstatus.NORMAL.getShort().equals(info.getBillstatus())) {
			throw new BusinessException("采集流水号：" + info.getSerial_no() + " 的任务已提交或已作废，不能修改！");
		}
		return info;
	}

	/** The rows of a task counted again, its account codes noted. */
	private void recount(String pk_info_manage) {
		keepAccountTypes(pk_info_manage);
		new InfoManageBO().refreshRecord(pk_info_manage);
	}

	/**
	 * The contribution rules of an org, else of its group: of each account (by code) the rule set that gives what a
	 * person pays into it a month (税前账户规则, else 税账户规则), as {account, rule set}.
	 */
	List<Object[]> contrRules(String pk_org) {
		List<Object[]> rules = new ArrayList<Object[]>();
		for (String org : new String[] { pk_org, getGroup_org(pk_org) }) {
			List rows = getJdbcTemplate().queryForList("select ar.pk_account_type, nvl(ar.pk_rule_set_general, ar.pk_rule_set) pk_rule_set"
					+ " from eprk_account_rule ar join eprk_accounttype a on a.pk_accounttype = ar.pk_account_type where ar.pk_org = ? and ar.rule_type = ?"
					+ " and nvl(ar.pk_rule_set_general, ar.pk_rule_set) is not null order by a.code", new Object[] { org, Rule_type.CONTR.getShort() });
			for (Object o : rows) {
				Map m = (Map) o;
				rules.add(new Object[] { load(AccounttypeRefVO.class, (String) m.get("pk_account_type")),
						load(Rule_setVO.class, (String) m.get("pk_rule_set")) });
			}
			if (!rules.isEmpty()) {
				break;
			}
		}
		return rules;
	}

	/**
	 * The contributions of an org's persons for a month by the contribution rules (rows not saved): the persons in
	 * service or kept whose contributions are not paused, each account of a rule they may pay into, with the amount
	 * its rule gives them above 0 (with the group's setting is_only_200_300_contrlist only 3001 and 4001).
	 */
	List<Contr_listVO> contributions(String pk_org, String month, Info_manageVO info) {
		Business_setVO set = getBusinessSet(pk_org);
		boolean only = set != null && Boolean.TRUE.equals(set.getIs_only_200_300_contrlist());
		List<Object[]> rules = contrRules(pk_org);
		List persons = rules.isEmpty() ? new ArrayList() : getHibernateTemplate().find(
				"from PersonRefVO p where p.pk_org.pk = ? and (p.contr_status is null or p.contr_status <> ?) order by p.identity_no",
				new Object[] { pk_org, ContrStatus.PAUSE.getShort() });
		List<Contr_listVO> rows = new ArrayList<Contr_listVO>();
		for (Object o : persons) {
			PersonRefVO person = (PersonRefVO) o;
			String kinds = accountKinds(person.getPerson_status());
			PersonVO data = null;
			for (Object[] rule : rules) {
				AccounttypeRefVO account = (AccounttypeRefVO) rule[0];
				if (kinds == null || kinds.indexOf(account.getCode().charAt(0)) < 0 || only && !Arrays.asList("3001", "4001").contains(account.getCode())) {
					continue;
				}
				data = data == null ? (PersonVO) load(PersonVO.class, person.getPk()) : data;
				BigDecimal cash = PersonRuleParams.evaluate(this, (Rule_setVO) rule[1], data, getWorkday(), "缴费金额").setScale(2, BigDecimal.ROUND_HALF_UP);
				if (cash.signum() <= 0) {
					continue;
				}
				Contr_listVO row = new Contr_listVO();
				row.setPk_info_manage(info);
				row.setPk_org(person.getPk_org());
				row.setPk_person(person);
				row.setPk_accounttype(account);
				row.setCash(cash);
				row.setPeriod(month);
				row.setContr_type(contrType());
				row.setBillstatus(Billstatus.NORMAL.getShort());
				row.setDatastatus(Datastatus.INIT.getShort());
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * 获取缴费: the contributions of the chosen orgs' persons for each org's months (orgSelectMonthes: pk_org → List of
	 * yyyyMM), by the contribution rules, into the task.
	 */
	public void obtain(Info_manageVO info, List orgs, Map orgSelectMonthes) {
		Info_manageVO task = free(info.getPk_info_manage());
		List<Contr_listVO> rows = new ArrayList<Contr_listVO>();
		for (Object org : orgs) {
			String pk_org = ((OrgRefVO) org).getPk();
			for (Object month : (List) orgSelectMonthes.get(pk_org)) {
				rows.addAll(contributions(pk_org, (String) month, task));
			}
		}
		if (rows.isEmpty()) {
			throw new BusinessException("所选机构的人员没有可获取的缴费信息！");
		}
		for (Contr_listVO row : rows) {
			getHibernateTemplate().save(row);
		}
		recount(task.getPk_info_manage());
	}

	/** 获取前删除: all rows of a task that may still take rows. */
	public void deleteObtain(String pk_info_manage) {
		free(pk_info_manage);
		getJdbcTemplate().update("delete from eprk_contr_list where pk_info_manage = ?", new Object[] { pk_info_manage });
		recount(pk_info_manage);
	}

	/** 月度缴费前删除: as deleteObtain. */
	public void deleteMonth(String pk_info_manage) {
		deleteObtain(pk_info_manage);
	}

	/** "true" when a month (yyyyMM) may be chosen, else why not. */
	public String getCompareDate(String yearmonth) {
		String month = yearmonth == null ? "" : yearmonth.trim();
		if (!month.matches("\\d{4}(0[1-9]|1[0-2])")) {
			return "年月[" + month + "]格式不正确，请按例200808填写！";
		}
		if (month.compareTo(month()) > 0) {
			return "所属年月[" + month + "]不能晚于当前年月！";
		}
		return "true";
	}

	/** The answered contribution tasks of the user's org for a month (yyyyMM). */
	public int getInfoManageCount(String yearmonth) {
		return getJdbcTemplate().queryForInt(
				"select count(*) from eprk_info_manage where pk_businesstype = 'ContrList' and operate_org = ? and yearmoth = ? and billstatus = ?",
				new Object[] { getClientENV().getPk_org(), yearmonth.trim(), Billstatus.BACK.getShort() });
	}

	/**
	 * 月度缴费: the contributions of the month's answered task copied into a task, for the task's month, of the persons
	 * still in service or kept; returns the rows saved.
	 */
	public List getMonthContr(String yearmonth, Info_manageVO info) {
		Info_manageVO task = free(info.getPk_info_manage());
		String month = property(task, "yearmoth") == null ? month() : (String) property(task, "yearmoth");
		List source = getHibernateTemplate().find(
				"from Contr_listVO vo where vo.pk_info_manage.pk_businesstype.pk = 'ContrList' and vo.pk_info_manage.operate_org = ?"
						+ " and vo.pk_info_manage.yearmoth = ? and vo.pk_info_manage.billstatus = ? and vo.contr_type = ?"
						+ " and (vo.billstatus is null or vo.billstatus <> ?) and vo.pk_person.person_status in (?, ?) order by vo.pk_contr_list",
				new Object[] { getClientENV().getPk_org(), yearmonth.trim(), Billstatus.BACK.getShort(), contrType(), DISCARDED,
						PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() });
		List rows = new ArrayList();
		for (Object o : source) {
			Contr_listVO from = (Contr_listVO) o;
			String kinds = accountKinds(from.getPk_person().getPerson_status());
			if (kinds == null || kinds.indexOf(from.getPk_accounttype().getCode().charAt(0)) < 0) {
				continue;
			}
			Contr_listVO row = new Contr_listVO();
			row.setPk_info_manage(task);
			row.setPk_org(from.getPk_org());
			row.setPk_person(from.getPk_person());
			row.setPk_accounttype(from.getPk_accounttype());
			row.setCash(from.getCash());
			row.setCash_before(from.getCash_before());
			row.setCash_tax(from.getCash_tax());
			row.setPeriod(month);
			row.setContr_type(contrType());
			row.setBillstatus(Billstatus.NORMAL.getShort());
			row.setDatastatus(Datastatus.INIT.getShort());
			getHibernateTemplate().save(row);
			rows.add(row);
		}
		recount(task.getPk_info_manage());
		return rows;
	}

	/** The orgs of the rows of tasks ("'a','b'"): rows with pk_org. */
	public List getOrgForInfo(String pk_infos) {
		String[] pks = pks(pk_infos);
		return getJdbcTemplate().queryForList("select distinct pk_org from eprk_contr_list where pk_info_manage in (" + marks(pks.length) + ")", pks);
	}

	/**
	 * Before tasks ("'a','b'") of the orgs are committed or reported: [0] what refuses them (a person's contribution to
	 * an account for a month in another task not voided; a person in an open task that changes him), [1] what to
	 * confirm (persons in service of the orgs, their contributions not paused, with no row in the tasks).
	 */
	public String[] checkMutexSubmit(String pk_infos, String[] pk_orgs) {
		String[] pks = pks(pk_infos);
		StringBuilder errors = new StringBuilder();
		List twice = getJdbcTemplate().queryForList(
				"select distinct p.name, cl.period, a.code, im.serial_no from eprk_contr_list cl join eprk_contr_list o on o.pk_person = cl.pk_person"
						+ " and o.period = cl.period and o.pk_accounttype = cl.pk_accounttype and o.pk_info_manage <> cl.pk_info_manage"
						+ " join eprk_info_manage im on im.pk_info_manage = o.pk_info_manage join eprk_person p on p.pk_person = cl.pk_person"
						+ " join eprk_accounttype a on a.pk_accounttype = cl.pk_accounttype where cl.pk_info_manage in (" + marks(pks.length) + ")"
						+ " and o.contr_type = ? and (im.billstatus is null or im.billstatus <> ?) and (o.billstatus is null or o.billstatus <> ?)"
						+ " order by p.name, cl.period, a.code", args(pks, contrType(), DISCARDED, DISCARDED));
		for (Object o : twice) {
			Map m = (Map) o;
			errors.append("人员[").append(m.get("name")).append("]").append(m.get("period")).append("的[").append(m.get("code"))
					.append("]账户缴费已在采集流水号:").append(m.get("serial_no")).append("的任务中! \n");
		}
		List persons = getJdbcTemplate().queryForList(
				"select distinct pk_person from eprk_contr_list where pk_info_manage in (" + marks(pks.length) + ")", pks, String.class);
		InfoManageBO infoManage = new InfoManageBO();
		for (Object pk_person : persons) {
			String mutex = infoManage.checkMutex((String) pk_person);
			errors.append(mutex.length() == 0 ? "" : mutex + " \n");
		}
		StringBuilder warns = new StringBuilder();
		if (pk_orgs.length > 0) {
			List missing = getJdbcTemplate().queryForList(
					"select distinct so.org_name, p.name from eprk_person p join sm_org so on so.pk_org = p.pk_org"
							+ " where p.pk_org in (" + marks(pk_orgs.length) + ") and p.person_status = ? and (p.contr_status is null or p.contr_status <> ?)"
							+ " and not exists (select 1 from eprk_contr_list cl where cl.pk_person = p.pk_person and cl.pk_info_manage in ("
							+ marks(pks.length) + ")) order by so.org_name, p.name",
					args(args(pk_orgs, PersonStatus.EFFECT.getShort(), ContrStatus.PAUSE.getShort()), (Object[]) pks));
			for (Object o : missing) {
				Map m = (Map) o;
				warns.append("机构[").append(m.get("org_name")).append("]的人员[").append(m.get("name")).append("]没有缴费信息! \n");
			}
		}
		return new String[] { errors.toString(), warns.toString() };
	}

	/** What changed since the rows of tasks ("'a','b'") were taken: persons now of another org, or out of service. */
	public String getObtainChangePerson(String pk_infos) {
		String[] pks = pks(pk_infos);
		List changed = getJdbcTemplate().queryForList(
				"select distinct p.name from eprk_contr_list cl join eprk_person p on p.pk_person = cl.pk_person where cl.pk_info_manage in ("
						+ marks(pks.length) + ") and (p.pk_org <> cl.pk_org or p.person_status not in (?, ?)) order by p.name",
				args(pks, PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort()), String.class);
		StringBuilder s = new StringBuilder();
		for (Object name : changed) {
			s.append("人员[").append(name).append("]的机构或人员状态已变更! \n");
		}
		return s.toString();
	}

	/**
	 * 下载缴费清单: a zip of the list (.xls laid out as the list import 18, so that it imports again) of what the persons
	 * of the user's org and the orgs under it pay this month by the contribution rules.
	 */
	public byte[] ExportContrlistPerson(String title, String type) {
		List<Contr_listVO> rows = new ArrayList<Contr_listVO>();
		List orgs = getJdbcTemplate().queryForList("select pk_org from eprk_v_suborg where root_org = ? and billstatus = ? order by pk_org",
				new Object[] { getClientENV().getPk_org(), Billstatus.BACK.getShort() }, String.class);
		for (Object pk_org : orgs) {
			rows.addAll(contributions((String) pk_org, month(), null));
		}
		return File_upBO.zip(title + ".xls", new File_upBO().getExportByte(title, "18", "ContrList", rows));
	}
}
