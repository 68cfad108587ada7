/*
 * Stand-in for the platform's reference pane: shows the name of the chosen reference; its button opens a list of
 * the rows the reference model offers (filtered by a text the user types), one or, when enabled, several chosen.
 * A choice, or setPK, tells the value-changed listeners. A value known only by its pk is shown by its row's name.
 */
package gbu.ui.foundation.beans;

import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

public class UIRefPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final AbstractRefModel refModel;
	private final JTextField text = new JTextField();
	private final JButton button = new JButton("...");
	private final List<AbstractRefDataVO> selected = new ArrayList<AbstractRefDataVO>();
	private boolean multi;

	public UIRefPane(AbstractRefModel refModel) {
		super(new BorderLayout());
		this.refModel = refModel;
		text.setEditable(false);
		button.setMargin(new java.awt.Insets(0, 2, 0, 2));
		add(text, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showRefDialog();
			}
		});
	}

	public AbstractRefModel getRefModel() {
		return refModel;
	}

	public void setMultiSelectedEnabled(boolean multi) {
		this.multi = multi;
	}

	public void addValueChangedListener(ValueChangedListener l) {
		listenerList.add(ValueChangedListener.class, l);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	/** The chosen reference (the first, when several are chosen); null when none. */
	public AbstractRefDataVO getValue() {
		return selected.isEmpty() ? null : selected.get(0);
	}

	/** Shows a value without telling the listeners (the form sets its object's values so). */
	public void setValue(AbstractRefDataVO value) {
		if (value != null && value.getName() == null && value.getPk() != null && refModel.getRefVO(value.getPk()) != null) {
			value = refModel.getRefVO(value.getPk());
		}
		selected.clear();
		if (value != null) {
			selected.add(value);
		}
		showText();
	}

	private void showText() {
		StringBuilder s = new StringBuilder();
		for (AbstractRefDataVO r : selected) {
			s.append(s.length() == 0 ? "" : ",").append(BeanProps.display(r));
		}
		text.setText(s.toString());
	}

	public String getRefPK() {
		return getValue() == null ? null : getValue().getPk();
	}

	public String getRefName() {
		return getValue() == null ? null : getValue().getName();
	}

	public String[] getRefPKs() {
		if (selected.isEmpty()) {
			return null;
		}
		String[] pks = new String[selected.size()];
		for (int i = 0; i < pks.length; i++) {
			pks[i] = selected.get(i).getPk();
		}
		return pks;
	}

	public String[] getRefCodes() {
		if (selected.isEmpty()) {
			return null;
		}
		String[] codes = new String[selected.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = selected.get(i).getCode();
		}
		return codes;
	}

	/** Chooses the reference of a pk (none for null), as the user would. */
	public void setPK(String pk) {
		choose(pk == null ? new ArrayList<AbstractRefDataVO>() : java.util.Collections.singletonList(refModel.getRefVO(pk)));
	}

	private void choose(List<AbstractRefDataVO> refs) {
		selected.clear();
		for (AbstractRefDataVO r : refs) {
			if (r != null) {
				selected.add(r);
			}
		}
		showText();
		ValueChangedEvent e = new ValueChangedEvent(this);
		for (ValueChangedListener l : listenerList.getListeners(ValueChangedListener.class)) {
			l.valueChanged(e);
		}
	}

	/** Opens the list of the rows the model offers; the user's choice becomes the value. */
	public void showRefDialog() {
		final List data = refModel.getData();
		final JDialog d = ComponentUtil.createDialog(this, "参照", true);
		final JTextField filter = new JTextField();
		final DefaultTableModel model = new DefaultTableModel(new Object[] { "编码", "名称" }, 0) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		final List<AbstractRefDataVO> shown = new ArrayList<AbstractRefDataVO>();
		final Runnable fill = new Runnable() {
			public void run() {
				model.setRowCount(0);
				shown.clear();
				String f = filter.getText().trim();
				for (Object o : data) {
					AbstractRefDataVO r = (AbstractRefDataVO) o;
					if (f.length() == 0 || String.valueOf(r.getCode()).contains(f) || String.valueOf(r.getName()).contains(f)) {
						shown.add(r);
						model.addRow(new Object[] { r.getCode(), r.getName() });
					}
				}
			}
		};
		fill.run();
		filter.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				fill.run();
			}

			public void removeUpdate(DocumentEvent e) {
				fill.run();
			}

			public void changedUpdate(DocumentEvent e) {
				fill.run();
			}
		});
		final JTable table = new JTable(model);
		table.setSelectionMode(multi ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		final ActionListener ok = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List<AbstractRefDataVO> refs = new ArrayList<AbstractRefDataVO>();
				for (int row : table.getSelectedRows()) {
					refs.add(shown.get(row));
				}
				d.dispose();
				choose(refs);
			}
		};
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && table.getSelectedRow() >= 0) {
					ok.actionPerformed(null);
				}
			}
		});
		JButton okButton = new JButton("确定");
		okButton.addActionListener(ok);
		JButton clear = new JButton("清空");
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				d.dispose();
				choose(new ArrayList<AbstractRefDataVO>());
			}
		});
		JButton cancel = new JButton("取消");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				d.dispose();
			}
		});
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(okButton);
		south.add(clear);
		south.add(cancel);
		d.getContentPane().add(filter, BorderLayout.NORTH);
		d.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		d.getContentPane().add(south, BorderLayout.SOUTH);
		d.getRootPane().setDefaultButton(okButton);
		d.setSize(new Dimension(420, 360));
		d.setLocationRelativeTo(this);
		d.setVisible(true);
	}
}
