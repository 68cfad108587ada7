package nc.ui.eprk;

import static org.junit.Assert.fail;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** A user at the desktop: opens a node from the menu registry, clicks its buttons and answers the dialogs they open. */
class UserSteps {

	/** The messages the answered option panes showed. */
	static final List<String> shown = new ArrayList<String>();

	/** One dialog a user answers. */
	abstract static class Step {
		abstract boolean handles(JDialog d);

		abstract void on(JDialog d);
	}

	static BaseBillUI open(final String funCode) throws Exception {
		final BaseBillUI[] ui = new BaseBillUI[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				FuncRegisterVO vo = new FuncRegisterVO();
				vo.setFunCode(funCode);
				DeskTop.desktop.onMenuitem_opennew(vo);
				List frames = DeskTop.desktop.getOpenning_frame();
				ui[0] = (BaseBillUI) ((JFrame) frames.get(frames.size() - 1)).getContentPane().getComponent(0);
			}
		});
		return ui[0];
	}

	/** Clicks the button of an action and answers the dialogs it opens, step by step; returns when the action is done. */
	static void click(final BaseBillUI ui, final String action, Step... steps) throws Exception {
		act(action, new Runnable() {
			public void run() {
				ui.getButton(action).doClick();
			}
		}, steps);
	}

	/** Does what a user does (on the event thread) and answers the dialogs it opens, step by step; returns when it is done. */
	static void act(String action, final Runnable user, Step... steps) throws Exception {
		final boolean[] done = new boolean[1];
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				user.run();
				done[0] = true;
			}
		});
		for (final Step step : steps) {
			final JDialog d = waitFor(step);
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					step.on(d);
				}
			});
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
		for (long end = System.currentTimeMillis() + 10000; !done[0];) {
			if (System.currentTimeMillis() > end)
				fail(action + " waits on a dialog: " + showing());
			Thread.sleep(50);
		}
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	private static JDialog waitFor(Step step) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && step.handles((JDialog) w))
					return (JDialog) w;
		fail("no dialog for the step; showing: " + showing());
		return null;
	}

	private static String showing() {
		StringBuilder s = new StringBuilder();
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				s.append(((JDialog) w).getTitle()).append(find(w, JOptionPane.class).isEmpty() ? "" : " " + message(w)).append("; ");
		return s.toString();
	}

	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	private static Object message(Container d) {
		return find(d, JOptionPane.class).get(0).getMessage();
	}

	/** Clicks the n-th button of a text in the dialog that has it. */
	static Step button(final String text, final int n) {
		return new Step() {
			boolean handles(JDialog d) {
				return buttons(d).size() > n;
			}

			void on(JDialog d) {
				buttons(d).get(n).doClick();
			}

			private List<JButton> buttons(JDialog d) {
				List<JButton> list = new ArrayList<JButton>();
				for (JButton b : find(d.getContentPane(), JButton.class))
					if (text.equals(b.getText()))
						list.add(b);
				return list;
			}
		};
	}

	/** Chooses a file (or folder) in a file chooser. */
	static Step file(final File f) {
		return new Step() {
			boolean handles(JDialog d) {
				return !find(d.getContentPane(), JFileChooser.class).isEmpty();
			}

			void on(JDialog d) {
				JFileChooser chooser = find(d.getContentPane(), JFileChooser.class).get(0);
				chooser.setSelectedFile(f);
				chooser.approveSelection();
			}
		};
	}

	/** Answers an option pane (its message noted in shown); a text, when given, is typed into its field first (its input). */
	static Step answer(final int option, final String text) {
		return new Step() {
			boolean handles(JDialog d) {
				return !find(d.getContentPane(), JOptionPane.class).isEmpty();
			}

			void on(JDialog d) {
				JOptionPane pane = find(d.getContentPane(), JOptionPane.class).get(0);
				if (text != null) {
					find(pane, JTextField.class).get(0).setText(text);
					pane.setInputValue(text);
				}
				shown.add(String.valueOf(pane.getMessage()));
				pane.setValue(Integer.valueOf(option));
			}
		};
	}

	static Step ok() {
		return answer(JOptionPane.OK_OPTION, null);
	}
}
