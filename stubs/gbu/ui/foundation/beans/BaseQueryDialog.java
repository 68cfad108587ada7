/*
 * Stand-in for the platform's query dialog: the condition fields of a query definition; 确定 gives the HQL
 * where part of the filled conditions (getWhereSQL, which a screen may override), 取消 gives none.
 */
package gbu.ui.foundation.beans;

import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.query.ConditionVO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BaseQueryDialog {

	private final Component owner;
	private final QueryDef queryDef;
	private final QueryCardPanel cardPanel;
	private boolean ok;

	public BaseQueryDialog(Component owner, Object nodeVO, QueryDef queryDef) {
		this.owner = owner;
		this.queryDef = queryDef;
		this.cardPanel = new QueryCardPanel(queryDef);
	}

	public QueryCardPanel getQueryCardPanel() {
		return cardPanel;
	}

	/** Clears the conditions. */
	public void initData() {
		cardPanel.clear();
	}

	public boolean hasConditions() {
		return queryDef != null && queryDef.getItems().length > 0;
	}

	/** The where part of the given conditions: " 1 = 1 " and each condition; null when there are none. */
	public String getWhereSQL(ConditionVO[] conditionVOs) {
		if (conditionVOs == null || conditionVOs.length == 0) {
			return null;
		}
		StringBuilder s = new StringBuilder(" 1 = 1 ");
		for (ConditionVO c : conditionVOs) {
			s.append(c.getSQLStr());
		}
		return s.toString();
	}

	/** The where part of the conditions filled now. */
	public String getWhereSQL() {
		List<ConditionVO> list = cardPanel.getConditions(queryDef);
		return getWhereSQL(list.toArray(new ConditionVO[list.size()]));
	}

	/** Shows the dialog; true when the user chose 确定. */
	public boolean showModal() {
		final JDialog d = ComponentUtil.createDialog(owner, "查询", true);
		ok = false;
		JButton okButton = new JButton("确定");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok = true;
				d.dispose();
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
		south.add(cancel);
		JPanel content = new JPanel(new BorderLayout());
		content.add(cardPanel, BorderLayout.NORTH);
		d.getContentPane().add(content, BorderLayout.CENTER);
		d.getContentPane().add(south, BorderLayout.SOUTH);
		d.getRootPane().setDefaultButton(okButton);
		d.pack();
		d.setSize(Math.max(360, d.getWidth()), d.getHeight());
		d.setLocationRelativeTo(owner);
		d.setVisible(true);
		return ok;
	}
}
