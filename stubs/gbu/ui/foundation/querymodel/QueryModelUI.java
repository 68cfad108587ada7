/*
 * Stands in for the platform's report node: shows a query definition's condition fields, builds the condition map,
 * lets the definition's ParamRepair adjust the SQL, fills the #param# placeholders and [ ... ] optional blocks that
 * remain, runs the SQL on the session's data source and lists the rows.
 */
package gbu.ui.foundation.querymodel;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;
import gbu.vo.foundation.querymodel.QueryFieldVO;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class QueryModelUI extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final Pattern PARAM = Pattern.compile("#(\\w+)#");
	private static final Pattern BLOCK = Pattern.compile("\\[([^\\[\\]]*)\\]");

	private QueryDefVO queryDef;
	private final Map<String, JComponent> editors = new LinkedHashMap<String, JComponent>();
	private final DefaultTableModel model = new DefaultTableModel();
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
				editor = new JComboBox(orgs());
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
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
	}

	private static List<QueryFieldVO> fields(QueryDefVO def) {
		return def.getFields() == null ? new ArrayList<QueryFieldVO>() : def.getFields();
	}

	private static Vector<Org> orgs() {
		Vector<Org> orgs = new Vector<Org>();
		orgs.add(new Org("", ""));
		for (Object row : jdbc().queryForList("select pk_org, org_code, org_name from sm_org order by org_code")) {
			Map m = (Map) row;
			orgs.add(new Org((String) m.get("pk_org"), m.get("org_code") + " " + m.get("org_name")));
		}
		return orgs;
	}

	/** Runs the report on the values in the condition fields and lists the rows; a failure is shown as a message. */
	public void onQuery() {
		Map<String, Object> values = new HashMap<String, Object>();
		for (Map.Entry<String, JComponent> e : editors.entrySet()) {
			JComponent c = e.getValue();
			values.put(e.getKey(), c instanceof JCheckBox ? Boolean.valueOf(((JCheckBox) c).isSelected())
					: c instanceof JComboBox ? ((Org) ((JComboBox) c).getSelectedItem()).pk : ((JTextField) c).getText());
		}
		try {
			List rows = run(queryDef, condition(queryDef, values));
			Vector<String> columns = new Vector<String>();
			Vector<Vector<Object>> data = new Vector<Vector<Object>>();
			for (Object row : rows) {
				Map m = (Map) row;
				if (columns.isEmpty())
					columns.addAll(m.keySet());
				data.add(new Vector<Object>(m.values()));
			}
			model.setDataVector(data, columns);
			status.setText("共 " + rows.size() + " 行");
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

	private static class Org {
		final String pk;
		final String label;

		Org(String pk, String label) {
			this.pk = pk;
			this.label = label;
		}

		public String toString() {
			return label;
		}
	}
}
