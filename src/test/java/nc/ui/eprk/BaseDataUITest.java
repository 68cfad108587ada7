/*
 * Drives the base-data screens as a user does, opening each node through the desktop and pressing
 * its buttons, then checks the database, the dialogs shown and the files written. UserSteps
 * supplies open and click; the steps passed to click answer the dialogs a button opens, and each
 * message shown is recorded in order in the shared shown list. Each test logs in to its own fresh
 * in-memory database and gets a new temporary directory, so one test's saves are never seen by
 * another. The local helpers fill, select and offered act on the card, the list and the reference
 * panes on the Swing event thread.
 */
package nc.ui.eprk;

import static nc.ui.eprk.UserSteps.answer;
import static nc.ui.eprk.UserSteps.button;
import static nc.ui.eprk.UserSteps.click;
import static nc.ui.eprk.UserSteps.file;
import static nc.ui.eprk.UserSteps.find;
import static nc.ui.eprk.UserSteps.ok;
import static nc.ui.eprk.UserSteps.open;
import static nc.ui.eprk.UserSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.BeanProps;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import nc.ui.eprk.dialog.RuleSetDialog;
import nc.vo.eprk.enumtype.Retiring_age_type;
import nc.vo.eprk.enumtype.Rule_type;

import org.apache.ftpserver.FtpServer;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.util.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.FtpServerStandIn;

/** The base-data jobs through the screens as the desktop's 基础数据 menu opens them (000101 … 000108). */
public class BaseDataUITest {

	/**
	 * Org pks of the group and its two branches as the tests use them.
	 */
	private static final String GROUP = "0001", BRANCH1 = "0001AA10000000000A01", BRANCH2 = "0001AA10000000000A02";
	/**
	 * Account type pks used as PAY and PERSON, and the general rule set R01.
	 */
	private static final String PAY = "0001AA10000000000T20", PERSON = "0001AA10000000000T30", R01 = "0001AA10000000000R01";
	private static final Short CONTR = Rule_type.CONTR.getShort(), VEST = Rule_type.VEST.getShort();
	private static int db;
	private JdbcTemplate jdbc;
	private File dir;

	@Before
	public void desktop() throws Exception {
		// The login's data source backs both the screens and the JdbcTemplate the assertions
		// query.
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:basedataui" + db++, "admin").getDataSource());
		DeskTop.start();
		// shown is shared across tests, so it is emptied before each one and indexes into it count
		// from that test's first dialog.
		shown.clear();
		// Submitted files, FTP uploads and chosen output files go here.
		dir = Files.createTempDirectory("basedata").toFile();
	}

	/** Fills fields of the card as a user does: text typed and entered, a reference chosen by pk, a code picked, a box ticked. */
	private static void fill(final BaseBillUI ui, final Object... fieldValues) throws Exception {
		// Takes alternating field names and values and sets them all in one invokeAndWait, so the
		// card is updated before the test goes on; an odd count of arguments throws on the missing
		// value.
		EventQueue.invokeAndWait(() -> {
			for (int i = 0; i < fieldValues.length; i += 2) {
				// The kind of component decides how the value is put in: a reference gets a pk, a
				// combo an item, a check box a Boolean, and anything else is cast to a text field.
				JComponent c = ui.getBillForm().getFormComponent((String) fieldValues[i]);
				Object v = fieldValues[i + 1];
				if (c instanceof UIRefPane) {
					((UIRefPane) c).setPK((String) v);
				} else if (c instanceof JComboBox) {
					((JComboBox) c).setSelectedItem(v);
				} else if (c instanceof JCheckBox) {
					// The box is clicked only when its state differs, so its own click handling
					// runs as it would for a user; clicking unconditionally would flip a box that
					// already has the wanted value.
					if (((JCheckBox) c).isSelected() != (Boolean) v)
						((JCheckBox) c).doClick();
				} else {
					((JTextField) c).setText((String) v);
					((JTextField) c).postActionEvent();
				}
			}
		});
	}

	/** Chooses the list row whose field has the value. */
	private static void select(final BaseManagerUI ui, final String field, final Object value) throws Exception {
		// Compares each row's field in its display form with the value; when several rows match,
		// the last one ends selected, and when none does the selection is left as it was.
		EventQueue.invokeAndWait(() -> {
			List rows = ui.getBillTable().getModel().getRows();
			for (int i = 0; i < rows.size(); i++)
				if (value.equals(BeanProps.display(BeanProps.get(rows.get(i), field))))
					ui.getBillTable().getTable().setRowSelectionInterval(i, i);
		});
	}

	private int count(String sql, Object... args) {
		// Returns the single int the query selects, so a count or a numeric column value can be
		// read the same way.
		return jdbc.queryForInt(sql, args);
	}

	/** The codes of the rows a reference pane of the card offers now. */
	private static List<String> offered(BaseBillUI ui, String field) {
		// Reads the reference model's rows as they are at the moment of the call, after any filter
		// that earlier field changes applied.
		List<String> codes = new ArrayList<String>();
		for (Object o : ((UIRefPane) ui.getBillForm().getFormComponent(field)).getRefModel().getData())
			codes.add(((AbstractRefDataVO) o).getCode());
		return codes;
	}

	@Test
	public void industryNodeAddedUnderTheChosenOne() throws Exception {
		// The second node is added while the first one is still current, and the query below shows
		// it was stored as that node's child.
		BaseBillUI ui = open("000101");
		click(ui, "Add");
		fill(ui, "code", "01", "name", "制造业");
		click(ui, "Save");
		click(ui, "Add");
		fill(ui, "code", "0101", "name", "汽车制造");
		click(ui, "Save");
		assertEquals("制造业", jdbc.queryForObject("select p.name from eprk_industry i join eprk_industry p on p.pk_industry = i.pk_super"
				+ " where i.code = '0101'", String.class));
		// Only the first node is a root, so the second one was not added at top level.
		assertEquals(1, count("select count(*) from eprk_industry where pk_super is null"));
	}

	/** The key fields (证件类型编码) refuse a code another type has; the check of the fixed length, one length at least. */
	@Test
	public void identityTypeSavedWithItsChecksAndKeyField() throws Exception {
		// The first save is refused because fixed length is ticked with no length; the second Add
		// reuses code 1, which another type already has.
		BaseManagerUI ui = (BaseManagerUI) open("000102");
		click(ui, "Add");
		fill(ui, "identity_code", "8", "identity_name", "士兵证", "if_fixedlength", true);
		click(ui, "Save", ok());
		fill(ui, "identity_length1", "10");
		click(ui, "Save");
		click(ui, "Add");
		fill(ui, "identity_code", "1", "identity_name", "身份证件");
		click(ui, "Save", ok());
		// Both refusals were recorded in order, each dismissed by ok().
		assertEquals(Arrays.asList("[证件号码]长度至少要输入一个！", "[证件类型编码]不能重复！"), shown);
		assertEquals(1, count("select count(*) from eprk_identity_type where identity_code = '1'"));
		// The selected column is the stored length itself, read back as an int.
		assertEquals(10, count("select identity_length1 from eprk_identity_type where identity_code = '8' and if_fixedlength = 'Y'"));
		// Cancel drops the refused new row before an existing type is chosen and edited.
		click(ui, "Cancel");
		select(ui, "identity_code", "2");
		click(ui, "Edit");
		fill(ui, "identity_name", "普通护照");
		click(ui, "Save");
		assertEquals(1, count("select count(*) from eprk_identity_type where identity_name = '普通护照'"));
	}

	@Test
	public void corpDeptAddedQueriedAndDeleted() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000103");
		// Adds one department under each branch.
		for (String[] dept : new String[][] { { "人力资源部", BRANCH1 }, { "财务部", BRANCH2 } }) {
			click(ui, "Add");
			fill(ui, "dept_name", dept[0], "pk_org", dept[1]);
			click(ui, "Save");
		}
		click(ui, "Return");
		// This step acts on the first dialog that has a text field, types the filter text and
		// confirms it.
		click(ui, "Query", new UserSteps.Step() {
			boolean handles(JDialog d) {
				return !find(d.getContentPane(), JTextField.class).isEmpty();
			}

			void on(JDialog d) {
				find(d.getContentPane(), JTextField.class).get(0).setText("财务");
				button("确定", 0).on(d);
			}
		});
		// The filter left only the finance department in the list.
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		select(ui, "dept_name", "财务部");
		// The deletion is confirmed with YES, so only the other department is still stored.
		click(ui, "Delete", answer(JOptionPane.YES_OPTION, null));
		assertEquals(Arrays.asList("人力资源部"), jdbc.queryForList("select dept_name from eprk_corp_dept where dept_name in ('财务部', '人力资源部')",
				String.class));
	}

	@Test
	public void keepPlanNeedsTheOtherBankAndTheGroupPlanCode() throws Exception {
		BaseBillUI ui = open("000104");
		click(ui, "Add");
		// The chosen bank and the ticked group-plan box each need one more field, so the save
		// below is refused.
		fill(ui, "keep_plan_name", "保留计划A", "in_plan_code", "99000001", "in_plan_name", "某某年金计划", "in_acc_bank",
				"0001AA10000000000B48", "is_group_plan", true);
		click(ui, "Save", ok());
		// Both rules fail in one save and come back as one message, one line each, and nothing is
		// written.
		assertEquals("[转入计划开户银行]为其他时，[其他开户银行]不能为空！\n当计划为集合计划时，集合计划号不能为空\n", shown.get(0));
		assertEquals(0, count("select count(*) from eprk_keep_plan"));
		fill(ui, "other_acc_bank", "某某村镇银行", "group_plan_code", "G001");
		click(ui, "Save");
		click(ui, "Edit");
		// After the bank is changed and the box unticked, the saved row has the other bank and the
		// group plan code empty even though they were not cleared on the card.
		fill(ui, "in_acc_bank", "0001AA10000000000B01", "is_group_plan", false);
		click(ui, "Save");
		assertEquals(1, count("select count(*) from eprk_keep_plan where pk_org = ? and in_acc_bank = '0001AA10000000000B01'"
				+ " and other_acc_bank is null and group_plan_code is null and is_group_plan = 'N'", GROUP));
	}

	@Test
	public void planAddedWithItsCodeConfirmedThenSubmittedToAWorkbookAndAffirmed() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000105");
		click(ui, "Add");
		// The male retiring age of 96 is over the allowed maximum, so the first save is refused
		// after its code prompt.
		fill(ui, "code", "P0002", "name", "补充年金计划", "account_admin", "CLPC_ABC", "retiring_age_type", Retiring_age_type.PLAN_APPOINT.getShort(),
				"male_retiring_age", "96", "female_retiring_age", "55");
		// Save first asks for the plan code again; each answer step gives that prompt a code and
		// ok() dismisses the message that follows.
		click(ui, "Save", answer(JOptionPane.OK_OPTION, "P0002"), ok());
		// shown holds every message in order, so the refusal is the second entry.
		assertEquals("[男退休年龄]不能大于95\n", shown.get(1));
		fill(ui, "male_retiring_age", "60");
		// A code typed in that differs from the card's is refused with its own message, the fourth
		// entry.
		click(ui, "Save", answer(JOptionPane.OK_OPTION, "P0009"), ok());
		assertEquals("计划编号不一致,请修改!", shown.get(3));
		click(ui, "Save", answer(JOptionPane.OK_OPTION, "P0002"));
		// The plan is stored only when the code typed matches the card's.
		assertEquals("1", jdbc.queryForObject("select datastatus from eprk_plan where code = 'P0002'", String.class));
		File xls = new File(dir, "计划.xls");
		// Submit asks where to write the workbook; the file step chooses the path in the temporary
		// directory.
		click(ui, "Submit", file(xls), ok());
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheet("计划信息维护");
		// getLastRowNum is zero-based, so 1 means a header row and one plan row.
		assertEquals(1, sheet.getLastRowNum());
		// Reads the code, name, account administrator and male retiring age from the data row's
		// cells.
		assertEquals("P0002 补充年金计划 CLPC_ABC 60", sheet.getRow(1).getCell(1) + " " + sheet.getRow(1).getCell(2) + " "
				+ sheet.getRow(1).getCell(6) + " " + sheet.getRow(1).getCell(8));
		select(ui, "code", "P0002");
		click(ui, "Affirm", answer(JOptionPane.YES_OPTION, null));
		assertEquals(5, count("select billstatus from eprk_plan where code = 'P0002'"));
	}

	@Test
	public void corporationAddedSubmittedToTheFtpStandInConfirmedByFeedbackAndAffirmed() throws Exception {
		// Adds a branch with no corporation yet, so one can be added for it.
		jdbc.update("insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values ('T1', ?, ?, '0103', '第三分公司', 2)",
				new Object[] { GROUP, GROUP });
		// Port 0 lets the server take a free port, which reaches the application through the
		// ftpPort system property.
		FtpServer ftp = FtpServerStandIn.start(dir.getPath(), 0);
		System.setProperty("ftpPort", String.valueOf(FtpServerStandIn.port(ftp)));
		// The finally block clears the property and stops the server, so no later test sends to
		// this port.
		try {
			BaseManagerUI ui = (BaseManagerUI) open("000106");
			click(ui, "Add");
			fill(ui, "corp_no", "0103", "name", "第三分公司", "pk_org", "T1", "email", "abc", "postcode", "1234");
			click(ui, "Save", ok());
			// Both the e-mail and the postcode checks fail in the one save.
			assertEquals("[电子邮件]格式不正确！\n[邮政编码]应为6位数字！", shown.get(0).trim());
			fill(ui, "email", "t1@example.com", "postcode", "100000");
			click(ui, "Save");
			click(ui, "Return");
			click(ui, "Submit");
			// The submitted zip lands in the directory that serves as the FTP root.
			File[] zips = dir.listFiles((d, n) -> n.endsWith(".zip"));
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zips[0]));
			zip.getNextEntry();
			// The first entry is a GBK text file of pipe-separated fields with CRLF line ends, the
			// new corporation on its last line.
			assertTrue(new String(IOUtils.toByteArray(zip), "GBK").endsWith("\r\n0103|第三分公司|01||||||t1@example.com|100000\r\n"));
			File feedback = new File(dir, "机构信息反馈.txt");
			// A feedback file with a header and one row that gives corporation 0103 an account
			// corporation number and a customer number.
			Files.write(feedback.toPath(), "单位编号|账管单位编号|客户号\r\n0103|C0103|K0103\r\n".getBytes("GBK"));
			// Confirm asks for the feedback file's path and reports how many corporations it
			// confirmed.
			click(ui, "Confirm", answer(JOptionPane.OK_OPTION, feedback.getPath()), ok());
			assertEquals("确认成功，共确认1家单位信息！", shown.get(2));
			select(ui, "corp_no", "0103");
			click(ui, "Affirm", answer(JOptionPane.YES_OPTION, null));
			// The account number from the feedback is stored and Affirm leaves the corporation
			// with billstatus 5.
			assertEquals(1, count("select count(*) from eprk_corporation where pk_org = 'T1' and account_corp_no = 'C0103' and billstatus = 5"));
		} finally {
			System.clearProperty("ftpPort");
			ftp.stop();
		}
	}

	/** 修改提交 with nothing to submit says so and sends nothing (no FTP host listens); 提交 needs a corporation without an account number. */
	@Test
	public void corporationSubmitsOnlyWhatThereIsToSubmit() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000106");
		// ok() dismisses the message; no FTP server is started in this test.
		click(ui, "AlterSubmit", ok());
		assertEquals(Arrays.asList("没有需要提交的单位信息！"), shown);
		// An existing corporation is edited and saved; even then Submit stays disabled for it.
		select(ui, "corp_no", "0102");
		click(ui, "Edit");
		fill(ui, "phone", "01088888888");
		click(ui, "Save");
		click(ui, "Return");
		assertFalse(ui.getButton("Submit").isEnabled());
	}

	@Test
	public void groupCodeSetKeepsTheGroupsOneCorporation() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000107");
		// The group's existing corporation is chosen and its account corporation number set.
		select(ui, "corp_no", "01");
		click(ui, "Edit");
		fill(ui, "account_corp_no", "JT001");
		click(ui, "Save");
		click(ui, "Add");
		fill(ui, "account_corp_no", "JT002");
		// A second corporation for the same org is refused, and the database still holds only the
		// edited one.
		click(ui, "Save", ok());
		assertEquals("该机构已有单位信息，不能重复新增！", shown.get(0));
		assertEquals(Arrays.asList("JT001"), jdbc.queryForList("select account_corp_no from eprk_corporation where pk_org = ?", new Object[] { GROUP },
				String.class));
	}

	/** 批量设置规则 of contribution rules: two orgs × two account types chosen in the reference lists, the pre-tax rule set. */
	@Test
	public void batchRuleSettingSavesTheAccountRulesTheListShows() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000108");
		// The row count before the batch, so the check below can see exactly four rows added.
		int rules = ui.getBillTable().getModel().getRowCount();
		// The steps answer the dialogs in the order they open: a message, the org reference (rows
		// 1 and 3), the account type reference (rows 4 and 5), the pre-tax rule reference (row 0),
		// the dialog's confirm button and the result message.
		click(ui, "BatchRuleSet", ok(), ref("机构"), rows(1, 3), ref("账户类型"), rows(4, 5), ref("税前账户规则"), rows(0), button("确定", 0), ok());
		assertEquals("已设置4条账户规则！", shown.get(1));
		// Two orgs times two account types gives four rules of rule type 1 with R01 as the general
		// rule set.
		assertEquals(4, count("select count(*) from eprk_account_rule where rule_type = 1 and pk_rule_set_general = ? and pk_org in (?, ?)"
				+ " and pk_account_type in (?, ?)", R01, BRANCH1, BRANCH2, PAY, PERSON));
		assertEquals(rules + 4, ui.getBillTable().getModel().getRowCount());
	}

	/** Opens the reference list of a field of the batch dialog. */
	private static UserSteps.Step ref(final String label) {
		// Acts only on the batch rule dialog. It opens the reference pane that comes right after
		// the label with the given text in the same parent; if no label matches, nothing is
		// opened.
		return new UserSteps.Step() {
			boolean handles(JDialog d) {
				return d instanceof RuleSetDialog;
			}

			void on(JDialog d) {
				for (JLabel l : find(d.getContentPane(), JLabel.class))
					if (label.equals(l.getText()))
						((UIRefPane) l.getParent().getComponent(Arrays.asList(l.getParent().getComponents()).indexOf(l) + 1)).showRefDialog();
			}
		};
	}

	/** Chooses rows of an open reference list. */
	private static UserSteps.Step rows(final int... rows) {
		// Acts on the dialog titled 参照; addRowSelectionInterval adds each row to the selection, so
		// several rows can be chosen before confirming.
		return new UserSteps.Step() {
			boolean handles(JDialog d) {
				return "参照".equals(d.getTitle());
			}

			void on(JDialog d) {
				JTable table = find(d.getContentPane(), JTable.class).get(0);
				for (int r : rows)
					table.addRowSelectionInterval(r, r);
				button("确定", 0).on(d);
			}
		};
	}

	/** An account rule's key fields are org, account type and rule type: a second rule of the three is refused, its own is not. */
	@Test
	public void accountRuleKeyFieldsRefuseASecondRuleOfOrgAccountAndType() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000108");
		click(ui, "Add");
		// The branch already has a vesting rule for this account type, so this one is refused.
		fill(ui, "pk_org", BRANCH1, "rule_type", VEST, "pk_account_type", PAY, "pk_rule_set", "0001AA10000000000R02");
		click(ui, "Save", ok());
		assertEquals("[机构][账户类型][规则类型]不能重复！", shown.get(0));
		// The same org and account type with the contribution rule type is a new key and saves.
		fill(ui, "rule_type", CONTR, "pk_account_type", PAY, "pk_rule_set_general", R01);
		click(ui, "Save");
		click(ui, "Return");
		// An existing rule is edited and saved unchanged; it keeps its own key, so it is not
		// refused.
		select(ui, "pk_rule_set", "满5年全部归属");
		click(ui, "Edit");
		click(ui, "Save");
		// The branch has the earlier rule and the new one for this account type.
		assertEquals(2, count("select count(*) from eprk_account_rule where pk_org = ? and pk_account_type = ?", BRANCH1, PAY));
		// Only the first refusal was shown; neither later save raised a message.
		assertEquals(1, shown.size());
	}

	/** 账户管理 numbers an account's code within its org: 第二分公司's next 性质 3 account follows its own 3001, not another org's 3002. */
	@Test
	public void accountCodeNumberedWithinTheOrg() throws Exception {
		// Gives another org an account of the same type numbered 3002.
		jdbc.update("insert into eprk_accounttype (pk_accounttype, code, name, account_type, pk_org) values ('T1', '3002', '第一分公司其他账户', 3, ?)",
				new Object[] { BRANCH1 });
		BaseBillUI ui = open("000109");
		click(ui, "Add");
		fill(ui, "pk_org", BRANCH2, "account_type", "3");
		// The code is proposed as soon as org and type are filled, before any save.
		assertEquals("3002", ui.getBillForm().getValue("code"));
	}

	/** The references offer what their screen's filters leave: sub-orgs taken up by the administrator, account types and rule sets by rule type. */
	@Test
	public void referencesOfferWhatTheScreensFiltersLeave() throws Exception {
		// With billstatus 4, the second branch drops out of the department screen's org reference.
		jdbc.update("update sm_org set billstatus = 4 where pk_org = ?", new Object[] { BRANCH2 });
		BaseBillUI dept = open("000103");
		click(dept, "Add");
		assertEquals(Arrays.asList("01", "0101", "010101"), offered(dept, "pk_org"));
		BaseBillUI rule = open("000108");
		click(rule, "Add");
		// Each change of rule type refilters both the account type and the rule set references.
		fill(rule, "rule_type", CONTR);
		assertEquals(Arrays.asList("100", "101", "102", "103", "200", "300", "3000", "3001", "4001"), offered(rule, "pk_account_type"));
		assertEquals(Arrays.asList("R01", "R03"), offered(rule, "pk_rule_set_general"));
		fill(rule, "rule_type", VEST);
		assertEquals(Arrays.asList("200", "2001"), offered(rule, "pk_account_type"));
		assertEquals(Arrays.asList("R02"), offered(rule, "pk_rule_set"));
		// Choosing a branch narrows the account types to that branch's own.
		fill(rule, "pk_org", BRANCH1);
		assertEquals("the branch's own", Arrays.asList("2001", "2002"), offered(rule, "pk_account_type"));
	}
}
