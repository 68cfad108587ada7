/*
 * Part of the screen-framework stand-in: the condition fields of a bill's query definition, a text field each, a
 * combo of the labeled enum its parameter names, or a reference pane when the parameter names a reference VO;
 * gives the filled ones as conditions.
 */
package gbu.ui.foundation.beans;

import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.def.QueryDef.QueryItemDef;
import gbu.ui.pub.beans.UIComboBox;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.query.ConditionVO;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class QueryCardPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Map<String, JComponent> fields = new LinkedHashMap<String, JComponent>();

	public QueryCardPanel(QueryDef queryDef) {
		QueryItemDef[] items = queryDef == null ? new QueryItemDef[0] : queryDef.getItems();
		setLayout(new GridLayout(0, 2, 6, 6));
		for (QueryItemDef item : items) {
			JComponent c;
			Class parameter;
			try {
				parameter = item.getParameter() == null ? null : Class.forName(item.getParameter());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			if (parameter != null && AbstractRefDataVO.class.isAssignableFrom(parameter)) {
				c = new UIRefPane(new AbstractRefModel(parameter));
			} else if (parameter != null) {
				JComboBox box = new UIComboBox();
				EnumUtil.installEnumCombobox(box, parameter);
				box.insertItemAt(null, 0);
				box.setSelectedIndex(0);
				c = box;
			} else {
				c = new JTextField();
			}
			add(new JLabel(item.getLabel()));
			add(c);
			fields.put(fieldName(item.getCode()), c);
		}
	}

	private static String fieldName(String code) {
		return code.substring(code.lastIndexOf('.') + 1);
	}

	/** The component of a condition field, by its last path part (pk_businesstype for vo.pk_businesstype). */
	public JComponent getFieldJComponent(String name) {
		return fields.get(name);
	}

	public List<ConditionVO> getConditions(QueryDef queryDef) {
		List<ConditionVO> list = new ArrayList<ConditionVO>();
		for (QueryItemDef item : queryDef == null ? new QueryItemDef[0] : queryDef.getItems()) {
			JComponent c = fields.get(fieldName(item.getCode()));
			Object v = c instanceof UIRefPane ? ((UIRefPane) c).getValue() : c instanceof JComboBox ? ((JComboBox) c).getSelectedItem()
					: ((JTextField) c).getText().trim();
			if (v != null && v.toString().length() > 0) {
				list.add(new ConditionVO(item.getCode(), v));
			}
		}
		return list;
	}

	public void clear() {
		for (JComponent c : fields.values()) {
			if (c instanceof UIRefPane) {
				((UIRefPane) c).setValue(null);
			} else if (c instanceof JComboBox) {
				((JComboBox) c).setSelectedIndex(0);
			} else {
				((JTextField) c).setText("");
			}
		}
	}
}
