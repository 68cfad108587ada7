/*
 * Stands in for the platform's report node: shows a query definition's condition fields (text, check box, or a list of
 * orgs, identity types, business types or an enum type's codes), builds the condition map, lets the definition's
 * ParamRepair adjust the SQL, fills the #param# placeholders and [ ... ] optional blocks that remain, runs the SQL on the
 * session's data source and lists the rows under the definition's column labels.
 */
package gbu.ui.foundation.querymodel;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;
import gbu.vo.foundation.querymodel.QueryFieldVO;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.support.JdbcUtils;

public class QueryModelUI extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final Pattern PARAM = Pattern.compile("#(\\w+)#");
	private static final Pattern BLOCK = Pattern.compile("\\[([^\\[\\]]*)\\]");
	/** The choices of a field's ref: key and the name a user reads. */
	private static final Map<String, String> REFS = new HashMap<String, String>();
	static {
		REFS.put("identity_type", "select pk_identity_type, identity_name from eprk_identity_type order by identity_code");
		REFS.put("businesstype", "select pk_businesstype, name from eprk_businesstype order by code");
	}

	private QueryDefVO queryDef;
	private final Map<String, JComponent> editors = new LinkedHashMap<String, JComponent>();
	private final JTable table = new JTable();
	private final JLabel status = new JLabel();

	public QueryModelUI() {
		super(new BorderLayout());
	}

	/** Loads the node's query definition (the registry parameter) and lays out its condition fields. */
	public void setFuncRegisterVO(FuncRegisterVO vo) {
		ClientENV env = SessionContext.getSessionContext().getClientenv();
		queryDef = QueryUtils.xml2QueryDef((env.corporationlogin || env.trusteelogin ? "query/ct_querydef/" : "query/querydef/")
				+ vo.getParameter() + ".xml");
		JPanel conditions = new JPanel(new GridLayout(0, 8, 4, 4));
		for (QueryFieldVO f : fields(queryDef)) {
			JComponent editor;
			if ("check".equals(f.getType()))
				editor = new JCheckBox(f.getLabel());
			else if ("org".equals(f.getType()))
				editor = new JComboBox(choices("select pk_org, org_code || ' ' || org_name from sm_org order by org_code"));
			else if (f.getRef() != null)
				editor = new JComboBox(choices(REFS.get(f.getRef())));
			else if (f.getEnumtype() != null)
				editor = enumCombo(f.getEnumtype());
			else
				editor = new JTextField(10);
			conditions.add(new JLabel("check".equals(f.getType()) ? "" : f.getLabel(), JLabel.RIGHT));
			conditions.add(editor);
			editors.put(f.getName(), editor);
		}
		JButton query = new JButton("查询");
		query.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onQuery();
			}
		});
		JPanel north = new JPanel(new BorderLayout());
		north.add(conditions, BorderLayout.CENTER);
		north.add(query, BorderLayout.EAST);
		add(north, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
	}

	private static List<QueryFieldVO> fields(QueryDefVO def) {
		return def.getFields() == null ? new ArrayList<QueryFieldVO>() : def.getFields();
	}

	/** An empty choice, then the rows of a query of key and name. */
	private static Vector<Choice> choices(String sql) {
		final Vector<Choice> choices = new Vector<Choice>();
		choices.add(new Choice("", ""));
		jdbc().query(sql, new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				choices.add(new Choice(rs.getString(1), rs.getString(2)));
			}
		});
		return choices;
	}

	/** An empty choice, then the codes of an enum type shown by their labels. */
	private static JComboBox enumCombo(String enumtype) {
		JComboBox box = new JComboBox();
		try {
			EnumUtil.installEnumCombobox(box, Class.forName(enumtype));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("枚举类型不存在：" + enumtype, e);
		}
		box.insertItemAt(null, 0);
		box.setSelectedIndex(0);
		return box;
	}

	/** Runs the report on the values in the condition fields and lists the rows; a failure empties the table and is shown as a message. */
	public void onQuery() {
		Map<String, Object> values = new HashMap<String, Object>();
		for (Map.Entry<String, JComponent> e : editors.entrySet()) {
			JComponent c = e.getValue();
			Object item = c instanceof JComboBox ? ((JComboBox) c).getSelectedItem() : null;
			values.put(e.getKey(), c instanceof JCheckBox ? Boolean.valueOf(((JCheckBox) c).isSelected())
					: c instanceof JComboBox ? (item instanceof Choice ? ((Choice) item).pk : item) : ((JTextField) c).getText());
		}
		table.setModel(new DefaultTableModel());
		status.setText("");
		try {
			DefaultTableModel model = table(queryDef, condition(queryDef, values));
			table.setModel(model);
			status.setText("共 " + model.getRowCount() + " 行");
		} catch (Exception ex) {
			JTextArea text = new JTextArea(ex.getMessage());
			text.setLineWrap(true);
			text.setEditable(false);
			text.setOpaque(false);
			text.setSize(600, Short.MAX_VALUE);
			JOptionPane.showMessageDialog(this, text, queryDef.getName(), JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * The condition map: every field of the definition, "" when empty, values quoted by the field's type
	 * (string/date/org: 'value'; check: 'Y'/'N' from a Boolean; raw: as typed).
	 */
	public static Map<String, String> condition(QueryDefVO def, Map<String, Object> values) {
		Map<String, String> condition = new HashMap<String, String>();
		for (QueryFieldVO f : fields(def)) {
			Object v = values.get(f.getName());
			String s = v == null ? "" : v.toString().trim();
			if ("check".equals(f.getType()))
				s = Boolean.TRUE.equals(v) ? "'Y'" : "'N'";
			else if (!"raw".equals(f.getType()) && s.length() > 0)
				s = "'" + s.replace("'", "''") + "'";
			condition.put(f.getName(), s);
		}
		return condition;
	}

	/** The final SQL: the definition's repair applied, then [ ... ] blocks kept or dropped (a dropped condition without and/or at its edge becomes 1=1), then #param# filled. */
	public static String buildSql(QueryDefVO def, Map condition) {
		String sql = def.getSql();
		String repair = def.getParamrepairClass();
		if (repair != null && repair.trim().length() > 0) {
			try {
				sql = ((ParamRepair) Class.forName(repair.trim()).newInstance()).repair(sql, condition);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("查询修正类无法创建：" + repair, e);
			}
		}
		StringBuffer out = new StringBuffer();
		Matcher block = BLOCK.matcher(sql);
		while (block.find()) {
			String text = block.group(1);
			Matcher p = PARAM.matcher(text);
			boolean filled = true;
			while (p.find())
				filled &= value(condition, p.group(1)).length() > 0;
			if (!filled)
				text = text.trim().matches("(?is)(and|or)\\b.*|.*\\b(and|or)") ? "" : "1=1";
			block.appendReplacement(out, Matcher.quoteReplacement(text));
		}
		block.appendTail(out);
		Matcher p = PARAM.matcher(out.toString());
		out = new StringBuffer();
		while (p.find())
			p.appendReplacement(out, Matcher.quoteReplacement(value(condition, p.group(1))));
		p.appendTail(out);
		return out.toString();
	}

	/** The report as a table: the columns of the SQL under the definition's labels (the name where it has none), even with no rows. */
	public static DefaultTableModel table(final QueryDefVO def, Map condition) {
		final Vector<String> columns = new Vector<String>();
		final Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		jdbc().query(buildSql(def, condition), new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException {
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++)
					columns.add(label(def, md.getColumnLabel(i)));
				while (rs.next()) {
					Vector<Object> row = new Vector<Object>();
					for (int i = 1; i <= columns.size(); i++)
						row.add(JdbcUtils.getResultSetValue(rs, i));
					data.add(row);
				}
				return null;
			}
		});
		return new DefaultTableModel(data, columns);
	}

	private static String label(QueryDefVO def, String column) {
		if (def.getColumns() != null)
			for (QueryFieldVO c : def.getColumns())
				if (c.getName().equalsIgnoreCase(column))
					return c.getLabel();
		return column;
	}

	private static String value(Map condition, String name) {
		Object v = condition.get(name);
		return v == null ? "" : v.toString();
	}

	/** Runs the report: the rows (column name to value) of buildSql on the session's data source. */
	public static List run(QueryDefVO def, Map condition) {
		return jdbc().queryForList(buildSql(def, condition));
	}

	private static JdbcTemplate jdbc() {
		return new JdbcTemplate(SessionContext.getSessionContext().getDataSource());
	}

	private static class Choice {
		final String pk;
		final String label;

		Choice(String pk, String label) {
			this.pk = pk;
			this.label = label;
		}

		public String toString() {
			return label;
		}
	}
}
