/*
 * Stands in for the platform's desktop: a main window whose menu lists the function registry (sm_funcregister) and
 * opens each function node in a frame of its own. A node is a JComponent with a public no-arg constructor; its public
 * service fields (type ...itf....X) get their implementation (...bs....XBO) and, if it has
 * setFuncRegisterVO(FuncRegisterVO), that is called with its registry row before it is shown.
 */
package gbu.ui.sm.desktop;

import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import org.springframework.jdbc.core.JdbcTemplate;

public class DeskTop {

	public static DeskTop desktop;

	private final JFrame frame = new JFrame();
	private final List<JFrame> openning_frame = new ArrayList<JFrame>();

	/** Builds the desktop of the logged-in session, makes it the static desktop and shows it (on the event thread). */
	public static DeskTop start() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				desktop = new DeskTop();
				desktop.frame.setVisible(true);
			}
		});
		return desktop;
	}

	public DeskTop() {
		ClientENV env = SessionContext.getSessionContext().getClientenv();
		frame.setTitle("企业年金管理 - " + env.getCurUser().getName() + " / " + env.getCurOrg().getName() + " / " + env.getWorkDate());
		JMenuBar bar = new JMenuBar();
		Map<String, JMenu> menus = new HashMap<String, JMenu>();
		for (Object o : registry(null)) {
			Map row = (Map) o;
			final FuncRegisterVO vo = toVO(row);
			Object parent = row.get("parent_code");
			JMenuItem item = vo.getClassName() == null ? new JMenu(vo.getFunName()) : new JMenuItem(vo.getFunName());
			if (item instanceof JMenu)
				menus.put(vo.getFunCode(), (JMenu) item);
			else
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							onMenuitem_opennew(vo);
						} catch (RuntimeException ex) {
							JOptionPane.showMessageDialog(frame, ex.getMessage(), vo.getFunName(), JOptionPane.WARNING_MESSAGE);
						}
					}
				});
			if (parent == null)
				bar.add(item);
			else
				menus.get(parent).add(item);
		}
		frame.setJMenuBar(bar);
		frame.add(new JLabel("请从菜单选择功能节点", SwingConstants.CENTER));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1000, 700);
	}

	/** Registry rows, menu groups before their items, all or the one of a fun code. */
	private static List registry(String funCode) {
		return new JdbcTemplate(SessionContext.getSessionContext().getDataSource()).queryForList(
				"select fun_code, fun_name, class_name, parameter, parent_code from sm_funcregister"
						+ (funCode == null ? " order by length(fun_code), fun_code" : " where fun_code = ?"),
				funCode == null ? new Object[0] : new Object[] { funCode });
	}

	private static FuncRegisterVO toVO(Map row) {
		FuncRegisterVO vo = new FuncRegisterVO();
		vo.setFunCode((String) row.get("fun_code"));
		vo.setFunName((String) row.get("fun_name"));
		vo.setClassName((String) row.get("class_name"));
		vo.setParameter((String) row.get("parameter"));
		return vo;
	}

	/** Opens a function node in a new frame; a VO with only fun code and class gets the rest from the registry. */
	public void onMenuitem_opennew(FuncRegisterVO vo) {
		if (vo.getFunName() == null) {
			List rows = registry(vo.getFunCode());
			if (rows.isEmpty())
				throw new IllegalArgumentException("功能节点未注册：" + vo.getFunCode());
			vo = toVO((Map) rows.get(0));
		}
		JComponent node;
		try {
			node = (JComponent) Class.forName(vo.getClassName()).newInstance();
			installServices(node);
			for (Method m : node.getClass().getMethods())
				if (m.getName().equals("setFuncRegisterVO"))
					m.invoke(node, vo);
		} catch (ReflectiveOperationException e) {
			Throwable cause = e.getCause() == null ? e : e.getCause();
			throw new IllegalStateException("功能节点无法打开：" + vo.getFunName() + "：" + cause.getMessage(), cause);
		}
		final JFrame nodeFrame = new JFrame(vo.getFunName());
		nodeFrame.add(node);
		nodeFrame.setSize(900, 600);
		nodeFrame.setLocationRelativeTo(frame);
		nodeFrame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				openning_frame.remove(nodeFrame);
			}
		});
		nodeFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		openning_frame.add(nodeFrame);
		nodeFrame.setVisible(true);
	}

	/** Fills each empty public service field (type ...itf....X) of a node with its implementation (...bs....XBO), where the build has one. */
	public static void installServices(Object node) {
		for (Field f : node.getClass().getFields()) {
			String type = f.getType().getName();
			try {
				if (f.getType().isInterface() && type.contains(".itf.") && !Modifier.isStatic(f.getModifiers()) && f.get(node) == null) {
					f.set(node, Class.forName(type.replace(".itf.", ".bs.") + "BO").newInstance());
				}
			} catch (ClassNotFoundException e) {
				// no implementation in the build: the field stays empty
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The open node frames, the last opened last. */
	public List getOpenning_frame() {
		return openning_frame;
	}

	public JFrame getFrame() {
		return frame;
	}
}
