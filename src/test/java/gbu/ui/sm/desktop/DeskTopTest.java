/*
 * Drives the desktop end to end. It registers a function row pointing at QueryModelUI with the
 * engine_test definition and starts DeskTop. It then checks the report menu, opens the node, and
 * runs a query through the node's own text field and button.
 */
package gbu.ui.sm.desktop;

import static org.junit.Assert.*;

import gbu.vo.sm.FuncRegisterVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import nc.ui.eprk.Main;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class DeskTopTest {

	/**
	 * Walks the component tree depth-first, adding each descendant of the given type to found in
	 * visiting order; the index-based lookups below rely on that order.
	 */
	private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	@Test
	public void opensReportNodeFromRegistryAndListsRows() throws Exception {
		// The function row names the UI class and the definition code that the opened node loads.
		new JdbcTemplate(Main.login("jdbc:h2:mem:desktop", "admin").getDataSource()).update("insert into sm_funcregister values"
				+ " ('99990001', '机构查询（测试）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'engine_test', '000201')");
		final DeskTop desk = DeskTop.start();
		JMenu reports = desk.getFrame().getJMenuBar().getMenu(1);
		assertEquals("报表查询", reports.getText());
		assertEquals("人员报表", reports.getItem(0).getText());
		assertEquals("账户余额查询", ((JMenu) reports.getItem(0)).getItem(0).getText());
		// Components are opened and clicked on the Swing event thread, and invokeAndWait holds the
		// test until the assertions inside have run.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				FuncRegisterVO vo = new FuncRegisterVO();
				vo.setClassName("gbu.ui.foundation.querymodel.QueryModelUI");
				vo.setFunCode("99990001");
				desk.onMenuitem_opennew(vo);
				// The node just opened is the last frame in the desk's list of open frames.
				JFrame frame = (JFrame) desk.getOpenning_frame().get(desk.getOpenning_frame().size() - 1);
				assertEquals("机构查询（测试）", frame.getTitle());
				// The second text field in tree order receives the name pattern.
				find(frame.getContentPane(), JTextField.class, new ArrayList<JTextField>()).get(1).setText("%分公司%");
				for (JButton b : find(frame.getContentPane(), JButton.class, new ArrayList<JButton>()))
					if ("查询".equals(b.getText()))
						b.doClick();
				// The table is expected to hold the three rows as soon as doClick returns.
				JTable table = find(frame.getContentPane(), JTable.class, new ArrayList<JTable>()).get(0);
				assertEquals(3, table.getRowCount());
				assertEquals("第一分公司", table.getValueAt(0, 1));
			}
		});
	}
}
