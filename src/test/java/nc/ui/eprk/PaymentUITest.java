/*
 * Drives the payment screens as a user would. Before each test, desktop() logs in to a fresh
 * in-memory H2 database, starts the desktop and clears the shown messages. A test creates a task
 * through FormSteps.task and enters rows with enter() and cell(). It saves with steps that dismiss
 * refusals and reads each refusal from shown by position. FormSteps.commitReportAnswer then
 * commits, reports and answers the task. Afterwards paid, fixed, balance and status read
 * eprk_draw, eprk_person and eprk_assets through the JdbcTemplate and turn amounts into plain
 * strings for comparison.
 */
package nc.ui.eprk;

import static nc.ui.eprk.FormSteps.commitReportAnswer;
import static nc.ui.eprk.FormSteps.task;
import static nc.ui.eprk.UserSteps.act;
import static nc.ui.eprk.UserSteps.answer;
import static nc.ui.eprk.UserSteps.button;
import static nc.ui.eprk.UserSteps.click;
import static nc.ui.eprk.UserSteps.file;
import static nc.ui.eprk.UserSteps.ok;
import static nc.ui.eprk.UserSteps.open;
import static nc.ui.eprk.UserSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.sm.desktop.DeskTop;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.awt.EventQueue;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import nc.ui.eprk.UserSteps.Step;
import nc.vo.eprk.refvo.BankRefVO;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The payment jobs through the screens as the desktop opens them (menu 待遇支付): 待遇支付 (000701), 死亡领取 (000704),
 * 支付信息修改 (000705) and 退票处理 (000706); the account administrator's answer comes through InfoManageBO.answer.
 */
public class PaymentUITest {

	/**
	 * A static counter gives each test its own database name (payui0, payui1, …), so seeded and
	 * saved rows never carry over between tests.
	 */
	private static int db;
	private JdbcTemplate jdbc;

	/**
	 * A01 is the pk_org condition of the repair query. ICBC is the pk written to pk_bank fields
	 * and looked up by bank().
	 */
	static final String A01 = "0001AA10000000000A01", ICBC = "0001AA10000000000B01";

	@Before
	public void desktop() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:payui" + db++, "admin").getDataSource());
		DeskTop.start();
		shown.clear();
	}

	/** A user enters a value into a field of a form: chooses a reference by its pk, picks a code, types a text and presses Enter. */
	static void enter(final BillForm form, final String field, final Object value, Step... steps) throws Exception {
		// A reference value is cast to String and set as a pk. A combo box picks the item whose
		// String.valueOf equals that of the value; with no match the selection is left unchanged,
		// and with several the last one is picked. A null text becomes "", and postActionEvent
		// acts as Enter.
		act(field, new Runnable() {
			public void run() {
				JComponent c = form.getFormComponent(field);
				if (c instanceof UIRefPane) {
					((UIRefPane) c).setPK((String) value);
				} else if (c instanceof JComboBox) {
					JComboBox box = (JComboBox) c;
					for (int i = 0; i < box.getItemCount(); i++)
						if (String.valueOf(box.getItemAt(i)).equals(String.valueOf(value)))
							box.setSelectedIndex(i);
				} else {
					((JTextField) c).setText(value == null ? "" : value.toString());
					((JTextField) c).postActionEvent();
				}
			}
		}, steps);
	}

	/** A user enters values into fields: name, value, name, value … */
	static void enter(BillForm form, Object... nameValues) throws Exception {
		// Pairs of name and value; an odd count throws on the last name.
		for (int i = 0; i < nameValues.length; i += 2)
			enter(form, (String) nameValues[i], nameValues[i + 1]);
	}

	/** A user edits a cell of a child table (a reference given as its VO). */
	static void cell(final BillTable table, final int row, final String property, final Object value) throws Exception {
		// Writes straight into the table model on the event thread, not through a cell editor; the
		// column is found by the property's position in getProperties().
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				table.getModel().setValueAt(value, row, Arrays.asList(table.getProperties()).indexOf(property));
			}
		});
	}

	static BankRefVO bank(String pk) {
		// The pk_bank cell takes a reference VO, not a pk, so the VO is fetched through a
		// reference model of BankRefVO.
		return (BankRefVO) new AbstractRefModel(BankRefVO.class).getRefVO(pk);
	}

	/** What a person's payment paid (plain text). */
	private String paid(String pk_person) {
		// queryForObject requires exactly one eprk_draw row for the person and throws otherwise;
		// the amount is then made plain, so 3750.00 becomes "3750".
		return plain(jdbc.queryForObject("select paid_sum from eprk_draw where pk_person = ?", new Object[] { pk_person }, BigDecimal.class));
	}

	/** A person's payment's 支付定额 (plain text), null when it has none. */
	private String fixed(String pk_person) {
		// A null once_draw_sum stays null, so a row with no 支付定额 compares equal to null in the
		// assertions.
		Object amount = jdbc.queryForObject("select once_draw_sum from eprk_draw where pk_person = ?", new Object[] { pk_person }, BigDecimal.class);
		return amount == null ? null : plain(amount);
	}

	private static String plain(Object amount) {
		// stripTrailingZeros alone may give scientific form (3750 → 3.75E+3), and toPlainString
		// turns it back into "3750".
		return ((BigDecimal) amount).stripTrailingZeros().toPlainString();
	}

	private int status(String pk_person) {
		return jdbc.queryForInt("select person_status from eprk_person where pk_person = ?", new Object[] { pk_person });
	}

	private String balance(String pk_person) {
		// Sums every asset row of the person into one balance.
		return plain(jdbc.queryForObject("select sum(sum) from eprk_assets where pk_person = ?", new Object[] { pk_person }, BigDecimal.class));
	}

	@Test
	public void paysTwoRetiredPersonsByTheirDrawModes() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000701");
		task(ui, "PM202501", 2);
		BillForm form = ui.getBillForm();
		click(ui, "Add");
		// The first person is entered without account_code, so the save below is refused with the
		// bank-account message.
		enter(form, "draw_type", "4", "pk_person", "0001AA10000000000E21", "draw_mode", "01", "first_draw_flag", "1", "fix_draw_num", "120",
				"draw_freq", "02", "once_offset_sum", "3000", "draw_avenue", "1", "pk_bank", ICBC, "province", "北京", "city", "北京",
				"branch_bank_name", "西城支行", "account_name", "卫十一");
		click(ui, "Save", ok());
		assertEquals("[银行账号]不能为空！\n", shown.get(0));
		enter(form, "account_code", "6222000000000001");
		click(ui, "Save");
		click(ui, "Add");
		// The second person has both once_draw_sum and once_offset_sum, which the save refuses;
		// once_offset_sum is cleared before the retry.
		enter(form, "draw_type", "4", "pk_person", "0001AA10000000000E22", "draw_mode", "02", "first_draw_flag", "1", "once_draw_sum", "2000",
				"once_offset_sum", "500", "draw_avenue", "1", "pk_bank", ICBC, "province", "北京", "city", "北京", "branch_bank_name", "东城支行",
				"account_name", "蒋十二", "account_code", "6222000000000002");
		click(ui, "Save", ok());
		assertEquals("补偿时，不能同时指定[支付定额]和[补偿金额]!\n", shown.get(1));
		// After the refused second save, only the first person has a stored draw row bound to a
		// task with an operate_date.
		assertEquals(1, jdbc.queryForInt("select count(*) from eprk_draw where pk_info_manage is not null and operate_date is not null"
				+ " and pk_person in ('0001AA10000000000E21', '0001AA10000000000E22')"));
		enter(form, "once_offset_sum", "");
		click(ui, "Save");
		assertEquals(Integer.valueOf(2), ui.getInfoBillObject().getRecord_persons());
		File xls = new File(Files.createTempDirectory("pay").toFile(), "待遇支付.xls");
		click(ui, "Export", file(xls), ok());
		// The task is deleted after its export, with YES to the confirmation, so the import must
		// rebuild both rows in the new task PM202502.
		click(ui, "InfoDelete", answer(JOptionPane.YES_OPTION, null));
		task(ui, "PM202502", 2);
		click(ui, "Import", button("选择文件", 0), file(xls), button("导入", 0), ok(), closed("清单导入"));
		// Index 4 counts every message shown earlier in this test, including the export's
		// confirmation.
		assertEquals("导入完毕！", shown.get(4));
		assertEquals(Integer.valueOf(2), ui.getInfoBillObject().getRecord_persons());
		commitReportAnswer(ui);
		assertEquals("3750", paid("0001AA10000000000E21"));
		assertEquals("2000", paid("0001AA10000000000E22"));
		assertEquals("the 支付定额 stays as entered", Arrays.asList(null, "2000"), Arrays.asList(fixed("0001AA10000000000E21"), fixed("0001AA10000000000E22")));
		// Asserts the balance left in eprk_assets for the first person once the task is answered.
		assertEquals("86250", balance("0001AA10000000000E21"));
		assertEquals(3, status("0001AA10000000000E22"));
		QueryDefVO def = QueryUtils.xml2QueryDef("query/querydef/PlanPaymentRepair.xml");
		// Runs the PlanPaymentRepair query definition for organisation A01 and maps each row's
		// name to its plain amount, so both persons' payments must appear in it.
		List rows = QueryModelUI.run(def, QueryModelUI.condition(def, Collections.<String, Object> singletonMap("pk_org", A01)));
		Map amounts = new HashMap();
		for (Object row : rows)
			amounts.put(((Map) row).get("name"), plain(((Map) row).get("amount")));
		assertEquals("3750", amounts.get("卫十一"));
		assertEquals("2000", amounts.get("蒋十二"));
	}

	/** Closes the dialog of a title (a bill UI shown in a dialog). */
	static Step closed(final String title) {
		// Matches the dialog only by its exact title, then disposes it.
		return new Step() {
			boolean handles(JDialog d) {
				return title.equals(d.getTitle());
			}

			void on(JDialog d) {
				d.dispose();
			}
		};
	}

	/** A user gives the beneficiaries of a death payment their banks and accounts. */
	static void accounts(BillTable beneficiaries) throws Exception {
		// Each beneficiary gets the same bank, its column 0 value as the account name and the
		// account code "62220000000001" followed by the row index, so row 0 gets "…010" and row 1
		// gets "…011".
		for (int row = 0; row < beneficiaries.getModel().getRowCount(); row++) {
			cell(beneficiaries, row, "pk_bank", bank(ICBC));
			cell(beneficiaries, row, "account_name", beneficiaries.getModel().getValueAt(row, 0));
			cell(beneficiaries, row, "account_code", "62220000000001" + row);
		}
	}

	@Test
	public void aDeathClaimTakesABeneficiaryWithoutCertificate() throws Exception {
		// Gives the seeded beneficiary an identity type but no identity number before the claim is
		// entered.
		jdbc.update("update eprk_beneficiary set pk_identity_type = '0001AA1000000600IK7N', identity_no = null where pk_beneficiary = '0001AA10000000000Y22'");
		BaseManagerUI ui = (BaseManagerUI) open("000704");
		task(ui, "DD202502", 1);
		click(ui, "Add");
		enter(ui.getBillForm(), "pk_person", "0001AA10000000000E23", "dead_date", "2024-12-01");
		accounts(ui.getBillForm().getChildBillTables()[0]);
		click(ui, "Save");
		// After saving, the stored beneficiary row for 王芳 has no identity type.
		assertEquals(1, jdbc.queryForInt("select count(*) from eprk_beneficiary_info where pk_identity_type is null and beneficiary_name = '王芳'"));
	}

	@Test
	public void paysADeceasedPersonsBalanceToHisBeneficiaries() throws Exception {
		final BaseManagerUI ui = (BaseManagerUI) open("000704");
		task(ui, "DD202501", 1);
		BillForm form = ui.getBillForm();
		click(ui, "Add");
		// A 2999 death date and a 0.3 share on row 1 trigger both refusals, which come together in
		// one message.
		enter(form, "pk_person", "0001AA10000000000E23", "dead_date", "2999-01-01");
		final BillTable beneficiaries = form.getChildBillTables()[0];
		assertEquals(2, beneficiaries.getModel().getRowCount());
		accounts(beneficiaries);
		cell(beneficiaries, 1, "beneficiary_percent", new BigDecimal("0.3"));
		click(ui, "Save", ok());
		assertEquals("[死亡日期]应满足：死亡日期＜＝系统当前日期！\n[受益顺序]为1的受益份额之和必须为100%！\n", shown.get(0));
		enter(form, "dead_date", "2024-12-01");
		act("select", new Runnable() {
			public void run() {
				// Selecting every beneficiary row makes Deleteline empty the table, and the next
				// save is refused for having no beneficiaries.
				beneficiaries.getTable().selectAll();
			}
		});
		click(ui, "Deleteline");
		click(ui, "Save", ok());
		assertEquals("受益人信息不能为空！\n", shown.get(1));
		// Neither refused save stored a draw for the person.
		assertEquals(0, jdbc.queryForInt("select count(*) from eprk_draw where pk_person = '0001AA10000000000E23'"));
		// The test expects entering the person again to reload the beneficiary rows, which then
		// need their accounts once more before saving.
		enter(form, "pk_person", "0001AA10000000000E23");
		accounts(beneficiaries);
		click(ui, "Save");
		// Both saved beneficiaries carry account codes and are linked to a draw of type '5'.
		assertEquals(2, jdbc.queryForInt("select count(*) from eprk_beneficiary_info b join eprk_draw d on d.pk_draw = b.pk_dead_draw"
				+ " where d.draw_type = '5' and b.account_code is not null"));
		commitReportAnswer(ui);
		assertEquals("40000", paid("0001AA10000000000E23"));
		assertEquals("0", balance("0001AA10000000000E23"));
		// Once the task is answered, the whole balance is paid out, the balance is 0 and the
		// person's status becomes 4.
		assertEquals(4, status("0001AA10000000000E23"));
	}

	@Test
	public void changesTheDrawModeAndTheAccountOfAnAnsweredPayment() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000705");
		task(ui, "BE202501", 1);
		BillForm form = ui.getBillForm();
		click(ui, "Add");
		enter(form, "pk_person", "0001AA10000000000E24");
		// Choosing the person fills account_code from the existing payment.
		assertEquals("6222000011112222", form.getValue("account_code"));
		enter(form, "pk_bank", "0001AA10000000000B02", "account_code", "6013000000009999");
		BillTable after = form.getChildBillTables()[2];
		// Child table 2 is the rule after the change; the row whose column 1 holds "4001" is the
		// one edited, and row 1 is used when row 0 does not hold it.
		int row = "4001".equals(after.getModel().getValueAt(0, 1)) ? 0 : 1;
		cell(after, row, "draw_mode", "01");
		cell(after, row, "fix_draw_num", Integer.valueOf(12));
		// Child table 1, the rule before the change, keeps "04" in the same row after the edit.
		assertEquals("the rule before the change stays as it was", "04", form.getChildBillTables()[1].getModel().getValueAt(row, 2));
		click(ui, "Save");
		assertEquals(2, form.getChildBillTables()[0].getModel().getRowCount());
		commitReportAnswer(ui);
		// Only after commitReportAnswer are the new bank, account and draw mode stored on draw
		// D24, and it still has two draw-mode rows.
		assertEquals("0001AA10000000000B02", jdbc.queryForObject("select pk_bank from eprk_draw where pk_draw = '0001AA10000000000D24'", String.class));
		assertEquals("6013000000009999", jdbc.queryForObject("select account_code from eprk_draw where pk_draw = '0001AA10000000000D24'", String.class));
		assertEquals(12, jdbc.queryForInt("select fix_draw_num from eprk_draw_mode where pk_draw = '0001AA10000000000D24' and code = '4001' and draw_mode = '01'"));
		assertEquals(2, jdbc.queryForInt("select count(*) from eprk_draw_mode where pk_draw = '0001AA10000000000D24'"));
	}

	@Test
	public void editsAReturnedPaymentAndSubmitsItAgain() throws Exception {
		// The screen is cast to the base BaseManagerUI because it has no task list; it opens on
		// one listed returned payment.
		final gbu.ui.foundation.base.BaseManagerUI ui = (gbu.ui.foundation.base.BaseManagerUI) open("000706");
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		Runnable select = new Runnable() {
			public void run() {
				ui.getBillTable().getTable().setRowSelectionInterval(0, 0);
			}
		};
		act("select", select);
		// Submitting the unchanged payment is refused with a message naming the person. The
		// message is also used as the assertion's failure text.
		click(ui, "Submit", answer(JOptionPane.OK_OPTION, null));
		assertTrue(shown.get(0), shown.get(0).contains("杨十五 11010119651111008X") && shown.get(0).endsWith("没有修改，请修改或重新选择。"));
		click(ui, "Edit");
		// PayEdit with nothing changed is refused before any store, and so is a blank account.
		click(ui, "PayEdit", ok());
		assertEquals("该人员信息或该人员的受益人信息没有进行任何修改！", shown.get(1));
		BillForm form = ui.getBillForm();
		enter(form, "account_code", "");
		click(ui, "PayEdit", ok());
		assertEquals("[银行账号]不能为空！\n", shown.get(2));
		enter(form, "account_code", "6013000000000002");
		click(ui, "PayEdit");
		// A successful PayEdit sets back_flag to "2" and stores the new account code.
		assertEquals("2", jdbc.queryForObject("select back_flag from eprk_draw where pk_draw = '0001AA10000000000D25'", String.class));
		assertEquals("6013000000000002", jdbc.queryForObject("select account_code from eprk_draw where pk_draw = '0001AA10000000000D25'", String.class));
		click(ui, "Return");
		act("select", select);
		// Resubmitting with YES sets back_flag to "3" and removes the payment from the list.
		click(ui, "Submit", answer(JOptionPane.YES_OPTION, null));
		assertEquals("3", jdbc.queryForObject("select back_flag from eprk_draw where pk_draw = '0001AA10000000000D25'", String.class));
		assertEquals(0, ui.getBillTable().getModel().getRowCount());
	}
}
