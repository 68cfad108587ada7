package nc.ui.eprk;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Drives the screens the desktop opens (under Xvfb) as a user would: runs their actions on the event thread and
 * answers the dialogs they open — a message is noted and closed, a question answered yes (an input with the text
 * set), a file chooser given the file set, the list-import dialog given that file, imported and closed.
 */
class ScreenDriver {

	final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	volatile File file;
	volatile String input = "作废原因";
	private final Map<Window, Boolean> handled = Collections.synchronizedMap(new IdentityHashMap<Window, Boolean>());

	ScreenDriver() throws Exception {
		DeskTop.start();
		Thread watcher = new Thread() {
			public void run() {
				while (true) {
					for (final Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && !handled.containsKey(w)) {
							handled.put(w, Boolean.TRUE);
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									answer((JDialog) w);
								}
							});
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		watcher.setDaemon(true);
		watcher.start();
	}

	private void answer(JDialog d) {
		JOptionPane pane = find(d, JOptionPane.class);
		JFileChooser chooser = find(d, JFileChooser.class);
		File_upUI fileUp = find(d, File_upUI.class);
		if (pane != null) {
			messages.add(String.valueOf(pane.getMessage()));
			if (pane.getWantsInput()) {
				pane.setInputValue(input);
			}
			pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
		} else if (chooser != null) {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		} else if (fileUp != null) {
			find(fileUp, JTextField.class).setText(file.getPath());
			fileUp.doAction("Input");
			fileUp.doAction("Close");
		}
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container && find((Container) child, type) != null) {
				return find((Container) child, type);
			}
		}
		return null;
	}

	/** Opens a menu node as the desktop does; returns its screen. */
	<T> T open(final String funCode, final Class<T> type) throws Exception {
		final Object[] ui = new Object[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				FuncRegisterVO vo = new FuncRegisterVO();
				vo.setFunCode(funCode);
				DeskTop.desktop.onMenuitem_opennew(vo);
				List frames = DeskTop.desktop.getOpenning_frame();
				ui[0] = find(((JFrame) frames.get(frames.size() - 1)).getContentPane(), type);
			}
		});
		return type.cast(ui[0]);
	}

	/** Runs a screen action as its button does, on the event thread; returns the messages it showed. */
	List<String> act(final BaseBillUI ui, final String action) throws Exception {
		messages.clear();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				ui.doAction(action);
			}
		});
		return new ArrayList<String>(messages);
	}

	/** Runs code on the event thread. */
	void run(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}
}
