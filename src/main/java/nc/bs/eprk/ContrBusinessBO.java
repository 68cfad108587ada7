package nc.bs.eprk;

import gbu.bs.foundation.util.PkGenerator;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

/**
 * What the person contributions share (正常缴费, 保留账户缴费, 特殊缴费: rows of eprk_contr_list, a person's payment
 * into one account of his org): the task notes the account codes of its rows (account_type, e.g. "3001|4001", which
 * the screens check a new row against); an account is paid once per person in a task; an imported row is checked as
 * the screens check an entered one. When the task is answered its rows come into force (已回执, 正常) and each adds
 * its amount to the person's balance of its account type (eprk_assets), which the balance report shows.
 */
abstract class ContrBusinessBO extends TaskBusinessBO {

	/** The contribution type of the business's rows (Contrtype_status). */
	abstract Short contrType();

	/** The first digits of the account codes a person of a status may pay into here; null: he may not pay here. */
	abstract String accountKinds(Short person_status);

	/** A row saved (its month, when it names none, the task's): the task's account codes are noted again. */
	public <T> T save(T vo) {
		if (task(vo) != null && property(vo, "period") == null) {
			setProperty(vo, "period", property(property(vo, "pk_info_manage"), "yearmoth"));
		}
		T saved = super.save(vo);
		String pk = task(saved);
		if (pk != null) {
			keepAccountTypes(pk);
		}
		return saved;
	}

	/** A row deleted: the task's account codes are noted again. */
	public void delete(Object vo) {
		String pk = task(vo);
		super.delete(vo);
		if (pk != null) {
			keepAccountTypes(pk);
		}
	}

	/** The pk of a row's task; null for a VO that is not a task's row. */
	String task(Object row) {
		Object info = getSessionContext().getSessionFactory().getClassMetadata(row.getClass()) == null ? null : property(row, "pk_info_manage");
		return info instanceof Info_manageVO ? ((Info_manageVO) info).getPk_info_manage() : null;
	}

	/** Notes on the task the account codes of its rows, in order, joined by "|" (no rows: none). */
	void keepAccountTypes(String pk_info_manage) {
		List codes = getJdbcTemplate().queryForList(
				"select distinct a.code from eprk_contr_list cl join eprk_accounttype a on a.pk_accounttype = cl.pk_accounttype"
						+ " where cl.pk_info_manage = ? order by a.code", new Object[] { pk_info_manage }, String.class);
		getJdbcTemplate().update("update eprk_info_manage set account_type = ? where pk_info_manage = ?",
				new Object[] { codes.isEmpty() ? null : StringUtils.join(codes, "|"), pk_info_manage });
	}

	/** Whether the person has no row of the account (its pk or its code) in the task. */
	public boolean notAccounttype(String pk_person, String pk_info_manage, String accounttype) {
		return getJdbcTemplate().queryForInt(
				"select count(*) from eprk_contr_list cl join eprk_accounttype a on a.pk_accounttype = cl.pk_accounttype"
						+ " where cl.pk_info_manage = ? and cl.pk_person = ? and (a.pk_accounttype = ? or a.code = ?)",
				new Object[] { pk_info_manage, pk_person, accounttype, accounttype }) == 0;
	}

	/**
	 * An imported row passes as an entered one: its person is in no open task that changes him and may pay here, its
	 * account is one of his org's (or its group's) that he may pay into and is not paid yet in the task, its amount not
	 * below 0. The row is completed as the screen's new row: the person's org, the account of that code, the business's
	 * type, the task's month when it names none.
	 */
	public String checkImport(Object row, Info_manageVO info) {
		String error = super.checkImport(row, info);
		if (error != null && error.length() > 0) {
			return error;
		}
		PersonRefVO person = (PersonRefVO) property(row, "pk_person");
		String kinds = accountKinds(person.getPerson_status());
		if (kinds == null) {
			return "人员[" + person.getName() + "]的人员状态不能办理该业务！";
		}
		String code = ((AccounttypeRefVO) property(row, "pk_accounttype")).getCode();
		AccounttypeRefVO account = account(person.getPk_org().getPk(), code);
		if (account == null || kinds.indexOf(code.charAt(0)) < 0) {
			return "[账户编码]" + code + "不是人员[" + person.getName() + "]可缴费的账户！";
		}
		if (((BigDecimal) property(row, "cash")).signum() < 0) {
			return "[缴费金额]不能小于0！";
		}
		if (!notAccounttype(person.getPk(), info.getPk_info_manage(), account.getPk())) {
			return "同一个账户在同一个任务中不能存在多次缴费信息！";
		}
		setProperty(row, "pk_org", person.getPk_org());
		setProperty(row, "pk_accounttype", account);
		setProperty(row, "contr_type", contrType());
		setProperty(row, "datastatus", Datastatus.INIT.getShort());
		if (property(row, "period") == null) {
			setProperty(row, "period", property(info, "yearmoth"));
		}
		return "";
	}

	/**
	 * The rows of the answered task, but those voided, come into force on the answer's date (unless they came with an
	 * effect date), and each adds its amount to the person's balance of its account type (a balance row is made when he
	 * has none).
	 */
	public void takeEffect(Info_manageVO info) {
		getJdbcTemplate().update("update eprk_contr_list set billstatus = ?, datastatus = ?, contr_effect_date = nvl(contr_effect_date, ?)"
				+ " where pk_info_manage = ? and (billstatus is null or billstatus <> ?)",
				new Object[] { Billstatus.BACK.getShort(), Datastatus.NORMAL.getShort(), property(info, "reply_date"), info.getPk_info_manage(), DISCARDED });
		List rows = getJdbcTemplate().queryForList("select pk_person, pk_accounttype, sum(cash) cash from eprk_contr_list where pk_info_manage = ?"
				+ " and billstatus = ? group by pk_person, pk_accounttype", new Object[] { info.getPk_info_manage(), Billstatus.BACK.getShort() });
		for (Object o : rows) {
			Map row = (Map) o;
			Object[] args = { row.get("cash"), row.get("pk_person"), row.get("pk_accounttype") };
			if (getJdbcTemplate().update("update eprk_assets set sum = nvl(sum, 0) + ? where pk_person = ? and pk_accounttype = ?", args) == 0) {
				getJdbcTemplate().update("insert into eprk_assets (pk_assets, sum, pk_person, pk_accounttype) values (?, ?, ?, ?)",
						new Object[] { PkGenerator.newKey(), args[0], args[1], args[2] });
			}
		}
	}
}
