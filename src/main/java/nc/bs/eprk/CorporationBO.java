/*
 * 企业（单位）: the corporation data of the orgs under the login org, kept by CorporationUI and GroupCodeSetUI.
 * A saved corporation is to submit (billstatus NORMAL, 自由). Submitting it to the account administrator (the
 * customer-tree workbook of submit, the text files of submitBoc for new corporations and submitAlterBoc for changed
 * ones, or an attachment by submitProcess) makes it UNBACK (未回执). The administrator's feedback file (confirm) gives
 * a new corporation its account numbers; affirm then makes a submitted corporation with an account number BACK (已回执).
 */
package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.util.PropertiesUtils;
import gbu.util.foundation.FormulaUtils;
import gbu.util.foundation.FtpUtils;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import nc.itf.eprk.Corporation;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Keeps the corporation record of each org and moves it through its submission cycle: saving sets
 * it back to to-submit (NORMAL), each submission path picks the to-submit corporations under an
 * org through submitCorps and marks them UNBACK, confirm writes the administrator's account
 * numbers onto UNBACK ones, and affirm turns an UNBACK one with an account number into BACK. The
 * count methods use the same conditions as these steps, so a screen can show beforehand how many
 * rows a step will take. Every query under an org goes through IN_SUBORG, whose two parameters
 * must come first in each argument array.
 */
public class CorporationBO extends BaseBusinessBO implements Corporation {

	/** 与账管人往来的文本文件（报送文件、机构信息反馈文件）的字符集 */
	private static final Charset CHARSET = Charset.forName("GBK");
	/** 机构信息反馈文件（模板）的首行；其后每家单位一行：单位编号|账管单位编号|客户号 */
	private static final String FEEDBACK_HEADER = "单位编号|账管单位编号|客户号";

	/**
	 * Column headings of the customer-tree workbook, one for each entry of SUBMIT_COLUMNS at the
	 * same index, so both arrays must change together.
	 */
	private static final String[] SUBMIT_LABELS = { "申请编号", "单位编号", "单位名称", "上级单位编号", "账管单位编号", "客户号", "建账模式", "电话", "手机",
			"电子邮件", "邮编" };
	/**
	 * Map keys read from submitCorps rows; index 0 (apply_no) is not a database column and is
	 * filled only by submit, so getSubmitFile starts at index 1.
	 */
	private static final String[] SUBMIT_COLUMNS = { "apply_no", "corp_no", "name", "parent_corp_no", "account_corp_no", "corp_customer_no",
			"build_acc_model", "phone", "mobile", "email", "postcode" };

	/** 单位 c 属于机构（含下级、已回执的机构）：参数为机构、机构的已回执状态 */
	private static final String IN_SUBORG = " c.pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = ? and sub.billstatus = ?)";

	/** 单位信息修改后待重新提交账管人（作废的除外：基类的 discard 也经此保存） */
	public <T> T save(T vo) {
		// affirm and groupCodeSetSave call super.save directly because this reset would otherwise
		// undo the status they set.
		if (vo instanceof CorporationVO && !DISCARDED.equals(((CorporationVO) vo).getBillstatus())) {
			((CorporationVO) vo).setBillstatus(Billstatus.NORMAL.getShort());
		}
		return super.save(vo);
	}

	/** 确认：已提交（未回执）且有账管单位编号的单位成为已回执 */
	public CorporationVO affirm(CorporationVO vo) {
		// The stored row is checked, not the one passed in, so the client cannot claim a status it
		// does not have.
		CorporationVO stored = (CorporationVO) load(CorporationVO.class, vo.getPk_corporation());
		if (!Billstatus.UNBACK.getShort().equals(stored.getBillstatus()) || stored.getAccount_corp_no() == null) {
			throw new BusinessException("单位[" + stored.getName() + "]未提交账管人或尚无账管单位编号，不能确认！");
		}
		stored.setBillstatus(Billstatus.BACK.getShort());
		return super.save(stored);
	}

	/** 单位所属机构的账户规则所用的规则，其表达式中有未设置的参数时，每个规则一行说明；无则为空串 */
	public String checkRuleParamHasSet(CorporationVO vo) {
		if (vo.getPk_org() == null) {
			return "";
		}
		// A rule set counts when it is the plain, general or tax rule set of any of the org's
		// account rules; distinct keeps a shared rule set from being listed twice.
		List rules = getJdbcTemplate().queryForList("select distinct rs.rule_no, rs.rule_name, rs.rule_expression, rs.rule_key_values"
				+ " from eprk_account_rule ar join eprk_rule_set rs on rs.pk_rule_set in (ar.pk_rule_set, ar.pk_rule_set_general, ar.pk_rule_set_tax)"
				+ " where ar.pk_org = ? order by rs.rule_no", new Object[] { vo.getPk_org().getPk() });
		List messages = new ArrayList();
		for (int i = 0; i < rules.size(); i++) {
			Map rule = (Map) rules.get(i);
			String expression = (String) rule.get("rule_expression");
			// Only an IllegalArgumentException from parsing becomes a message; any other exception
			// reaches the caller.
			try {
				if (expression != null) {
					FormulaUtils.getStrSql(expression, FormulaUtils.parseKeyValues((String) rule.get("rule_key_values")));
				}
			} catch (IllegalArgumentException e) {
				messages.add("[" + rule.get("rule_name") + "]" + e.getMessage());
			}
		}
		return messages.isEmpty() ? "" : String.join("\n", messages);
	}

	/** 登录机构的单位的建账模式（无则 null） */
	public Integer getAccModel() {
		List list = getJdbcTemplate().queryForList("select build_acc_model from eprk_corporation where pk_org = ?",
				new Object[] { getClientENV().getPk_org() }, Integer.class);
		// When several rows match, the first one returned is used.
		return list.isEmpty() ? null : (Integer) list.get(0);
	}

	/** 机构的单位的客户号（corp_customer_no）与账管单位编号（account_corp_no） */
	public Map getAccountCorpNo(String pk_org) {
		return getJdbcTemplate().queryForMap("select corp_customer_no, account_corp_no from eprk_corporation where pk_org = ?",
				new Object[] { pk_org });
	}

	public String getApply_no() {
		return SubmitUtil.getApply_no(getJdbcTemplate(), getWorkday());
	}

	/** 机构（含下级）中可确认（已提交未回执、有账管单位编号）的单位数 */
	public int getCanAffirmCorpNum(String pk_org) {
		// Uses the same condition affirm checks (UNBACK with an account number), so the count is
		// how many rows affirm would accept.
		return getJdbcTemplate().queryForInt("select count(*) from eprk_corporation c where" + IN_SUBORG
				+ " and c.billstatus = ? and c.account_corp_no is not null",
				new Object[] { pk_org, Billstatus.BACK.getShort(), Billstatus.UNBACK.getShort() });
	}

	/** 通知账管人的事件流水号 */
	public String getSerial_no() {
		// The next sequence value is zero-padded to ten digits, e.g. 42 gives "0000000042".
		return new DecimalFormat("0000000000").format(getJdbcTemplate().queryForInt("select eprk_serial_no_seq.nextval from dual"));
	}

	/** 机构（含下级）中待提交的单位数 */
	public int getSubmitCorpNum(String pk_org) {
		return getJdbcTemplate().queryForInt("select count(*) from eprk_corporation c where" + IN_SUBORG + " and c.billstatus = ?",
				new Object[] { pk_org, Billstatus.BACK.getShort(), Billstatus.NORMAL.getShort() });
	}

	/** 机构（含下级）中单位信息提交（submitBoc）所取的单位数：待提交而尚无账管单位编号 */
	public int getSubmitBocCorpNum(String pk_org) {
		return getJdbcTemplate().queryForInt("select count(*) from eprk_corporation c where" + IN_SUBORG + " and c.billstatus = ?"
				+ " and c.account_corp_no is null", new Object[] { pk_org, Billstatus.BACK.getShort(), Billstatus.NORMAL.getShort() });
	}

	/** 机构信息反馈文件的模板 */
	public byte[] getTemplateByte() {
		return (FEEDBACK_HEADER + "\r\n").getBytes(CHARSET);
	}

	/** 集团编码设置：保存集团的单位信息而不改其提交状态；新增的属于集团，一个机构只有一条单位信息 */
	public Object groupCodeSetSave(CorporationVO vo) {
		if (vo.getPk_org() == null) {
			vo.setPk_org(new OrgRefVO((String) getClientENV().getValue("group_org")));
		}
		if (vo.getBillstatus() == null) {
			vo.setBillstatus(Billstatus.NORMAL.getShort());
		}
		if (vo.getDatastatus() == null) {
			vo.setDatastatus(Datastatus.NORMAL.getShort());
		}
		List pks = getJdbcTemplate().queryForList("select pk_corporation from eprk_corporation where pk_org = ?",
				new Object[] { vo.getPk_org().getPk() }, String.class);
		// Removing the record's own pk lets an edit pass; a new record with no pk leaves the list
		// whole, so any existing row for the org refuses it.
		pks.remove(vo.getPk_corporation());
		if (!pks.isEmpty()) {
			throw new BusinessException("该机构已有单位信息，不能重复新增！");
		}
		// Bypasses this class's save so the submission status is kept.
		return super.save(vo);
	}

	/** 机构的单位（无则 null） */
	public CorporationVO queryCorpVO(String pk_org) {
		List list = getHibernateTemplate().find("from CorporationVO vo where vo.pk_org.pk = ?", pk_org);
		return list.isEmpty() ? null : (CorporationVO) list.get(0);
	}

	/** 客户树创建/维护表（.xls）：机构（含下级）待提交的单位，导出后成为已提交（未回执） */
	public byte[] submit(String pk_org, String apply_no) {
		// Calling submitCorps already marks the exported corporations UNBACK, before the workbook
		// is built.
		List rows = submitCorps(pk_org, "");
		for (int i = 0; i < rows.size(); i++) {
			((Map) rows.get(i)).put("apply_no", apply_no);
		}
		return SubmitUtil.getWorkbook("客户树创建_维护", SUBMIT_LABELS, SUBMIT_COLUMNS, rows);
	}

	/** 单位信息提交（新增，I01）：机构（含下级）待提交而尚无账管单位编号的单位 */
	public Map submitBoc(String pk_org, String apply_no, String serial_no) {
		// submitBoc and submitAlterBoc split the to-submit corporations by whether an account
		// number exists, so each corporation goes into only one of the two files.
		return getSubmitFile(apply_no, serial_no, submitCorps(pk_org, " and c.account_corp_no is null"));
	}

	/** 单位信息修改提交（I02）：机构（含下级）待提交而已有账管单位编号的单位 */
	public Map submitAlterBoc(String pk_org, String apply_no) {
		return getSubmitFile(apply_no, "", submitCorps(pk_org, " and c.account_corp_no is not null"));
	}

	/** 上传管理人附件：附件以“申请编号_文件名”传到 FTP（project.properties 所指），机构（含下级）待提交的单位随之提交 */
	public void submitProcess(String pk_org, String apply_no, byte[] bytes, String filename) {
		Properties props = PropertiesUtils.getProjectProperties();
		FTPClient ftp = null;
		try {
			ftp = FtpUtils.getFTPClient(props.getProperty("ftpHost"), Integer.parseInt(props.getProperty("ftpPort")),
					props.getProperty("ftpUsername"), props.getProperty("ftpPassword"), props.getProperty("ftpEncoding"),
					props.getProperty("ftpFilePath"), null, false);
			// The upload comes before submitCorps; if it fails, the exception is thrown first and
			// the corporations stay to-submit.
			FtpUtils.uploadFile(ftp, apply_no + "_" + filename, bytes, true);
			ftp.logout();
		} catch (Exception e) {
			throw new BusinessException("上传附件到ftp失败");
		} finally {
			if (ftp != null && ftp.isConnected()) {
				try {
					// An error while closing is ignored so that it cannot hide the upload's
					// outcome.
					ftp.disconnect();
				} catch (IOException e) {
				}
			}
		}
		// The rows are discarded; only the status change to UNBACK is wanted here.
		submitCorps(pk_org, "");
	}

	/** 机构信息反馈：文件每行为机构（含下级）一家已提交（未回执）的单位填上账管单位编号与客户号；返回这样确认的单位数 */
	public String confirm(String pk_org, byte[] bytes) {
		// Every line is checked before any update runs, so one malformed line refuses the whole
		// file.
		String[] lines = new String(bytes, CHARSET).split("\r?\n");
		List items = new ArrayList();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() == 0 || line.equals(FEEDBACK_HEADER)) {
				continue;
			}
			// The limit -1 keeps a trailing empty field, so "C01|A01|" gives three items with an
			// empty customer number and passes; "C01|A01" gives two items and is refused.
			String[] item = line.split("\\|", -1);
			if (item.length != 3 || item[0].trim().length() == 0 || item[1].trim().length() == 0) {
				// The reported line number counts from the start of the file, header and blank
				// lines included.
				throw new BusinessException("反馈文件第" + (i + 1) + "行格式不正确：" + line);
			}
			items.add(item);
		}
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			String[] item = (String[]) items.get(i);
			// Only UNBACK corporations under the org are matched; the returned count adds up the
			// rows each update changed, so a line that matches nothing adds 0.
			count += getJdbcTemplate().update("update eprk_corporation c set account_corp_no = ?, corp_customer_no = ?"
					+ " where c.corp_no = ? and c.billstatus = ? and" + IN_SUBORG,
					new Object[] { item[1].trim(), item[2].trim(), item[0].trim(), Billstatus.UNBACK.getShort(), pk_org,
							Billstatus.BACK.getShort() });
		}
		return String.valueOf(count);
	}

	/** 机构（含下级）待提交的单位（及附加条件 condition），带上级机构的单位编号；它们随之成为已提交（未回执） */
	private List submitCorps(String pk_org, String condition) {
		// The parent org's corporation is left-joined, so parent_corp_no is null when the parent
		// org has none; condition is appended to the SQL as given.
		List rows = getJdbcTemplate().queryForList("select c.pk_corporation, c.corp_no, c.name, pc.corp_no parent_corp_no, c.account_corp_no,"
				+ " c.corp_customer_no, c.build_acc_model, c.phone, c.mobile, c.email, c.postcode from eprk_corporation c"
				+ " join sm_org o on o.pk_org = c.pk_org left join eprk_corporation pc on pc.pk_org = o.parent_pk where" + IN_SUBORG
				+ " and c.billstatus = ?" + condition + " order by c.corp_no",
				new Object[] { pk_org, Billstatus.BACK.getShort(), Billstatus.NORMAL.getShort() });
		// Each selected corporation is marked UNBACK right after the query, so the same
		// corporations are not picked up by a later submission.
		for (int i = 0; i < rows.size(); i++) {
			getJdbcTemplate().update("update eprk_corporation set billstatus = ? where pk_corporation = ?",
					new Object[] { Billstatus.UNBACK.getShort(), ((Map) rows.get(i)).get("pk_corporation") });
		}
		return rows;
	}

	/** 报送文件（键 "Conrpotion"）：首行 申请编号|流水号|单位数，其后每家单位一行，字段同客户树表（申请编号除外），以 | 分隔 */
	private Map getSubmitFile(String apply_no, String serial_no, List rows) {
		// The empty check comes after submitCorps, which changed nothing in that case.
		if (rows.isEmpty()) {
			throw new BusinessException("没有需要提交的单位信息！");
		}
		// Two rows with apply_no "A" and serial_no "S" give the header "A|S|2"; submitAlterBoc
		// passes an empty serial_no, giving "A||2".
		StringBuffer text = new StringBuffer(apply_no + "|" + serial_no + "|" + rows.size() + "\r\n");
		for (int i = 0; i < rows.size(); i++) {
			Map row = (Map) rows.get(i);
			for (int c = 1; c < SUBMIT_COLUMNS.length; c++) {
				Object value = row.get(SUBMIT_COLUMNS[c]);
				// A null field is written as an empty string, so every line keeps ten fields
				// separated by nine bars.
				text.append(c > 1 ? "|" : "").append(value == null ? "" : value.toString());
			}
			text.append("\r\n");
		}
		Map result = new HashMap();
		// The key is spelled as the caller reads it.
		result.put("Conrpotion", text.toString().getBytes(CHARSET));
		return result;
	}
}
