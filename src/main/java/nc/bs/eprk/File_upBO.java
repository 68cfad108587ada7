/*
 * Reads the import definitions of an XML resource once and keeps them in a static map, then uses
 * them in both directions. Export writes one header row of column labels and one row per given
 * object, reading each column's property by reflection. Import matches header cells to column
 * labels. It then turns each non-blank row into a new VO through fill, complete, duplicate and the
 * definition's ImportCheck, in that order. A row is saved only when all of these pass, and the
 * result holds the saved count and one message per failed row.
 */
package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import nc.itf.eprk.File_up;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.util.WorkbookUtil;
import org.springframework.core.enums.LabeledEnum;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 清单导入导出: the list files (.xls, one sheet, a header row of column labels) laid out by the import definitions
 * of fileup/imports.xml, one per id the screens use: the VO of the rows, the business that checks them (its
 * ImportCheck), the properties no two rows of a task may share, and the columns (label, property; a reference by
 * one of its columns, an enum code by its label). An exported list imports again.
 */
public class File_upBO extends BaseBusinessBO implements File_up {

	/**
	 * Null until the first getDefs call fills it; every later call returns the same map.
	 */
	private static Map<String, Element> defs;

	/** The import definitions by id, in file order. */
	static synchronized Map<String, Element> getDefs() {
		if (defs == null) {
			// The map is built in a local variable and assigned only after the whole file is
			// parsed, so a read failure leaves defs null and the next call tries again.
			Map<String, Element> map = new LinkedHashMap<String, Element>();
			try {
				InputStream in = File_upBO.class.getResourceAsStream("/fileup/imports.xml");
				NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("import");
				in.close();
				for (int i = 0; i < list.getLength(); i++) {
					Element e = (Element) list.item(i);
					// If two import elements share an id, the later element replaces the earlier
					// one but keeps the earlier one's place in the order.
					map.put(e.getAttribute("id"), e);
				}
			} catch (Exception e) {
				throw new IllegalStateException("fileup/imports.xml cannot be read", e);
			}
			defs = map;
		}
		return defs;
	}

	/** The definition of an id, or (no id) the first of the bill type. */
	static Element getDef(String id, String type) {
		for (Element e : getDefs().values()) {
			// When an id is given the type is ignored; with both id and type null nothing matches
			// and the lookup throws.
			if (id != null ? id.equals(e.getAttribute("id")) : type != null && type.equals(e.getAttribute("type"))) {
				return e;
			}
		}
		throw new BusinessException("未定义清单格式：" + (id != null ? id : type));
	}

	private static List<Element> columns(Element def) {
		List<Element> list = new ArrayList<Element>();
		// getElementsByTagName finds column elements at any depth, in document order, and this
		// order is the column order of an export.
		NodeList nodes = def.getElementsByTagName("column");
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static Field field(Class c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalStateException(c + " has no field " + name);
	}

	/** The value of a (dotted) property; null where the path meets null. */
	private static Object get(Object bean, String path) {
		try {
			// For example, "pk_person.pk_org" reads the pk_person field and then the pk_org field
			// of that value; a missing field throws IllegalStateException.
			for (String part : path.split("\\.")) {
				if (bean == null) {
					return null;
				}
				bean = field(bean.getClass(), part).get(bean);
			}
			return bean;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Object bean, String name, Object value) {
		try {
			field(bean.getClass(), name).set(bean, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text a column shows of a row: a reference by its key column, an enum code by its label. */
	private static Object cellValue(Object row, Element col) {
		Object v = get(row, col.getAttribute("property"));
		if (v instanceof AbstractRefDataVO) {
			v = get(v, col.hasAttribute("key") ? col.getAttribute("key") : "code");
		}
		if (v != null && col.hasAttribute("enum")) {
			// A code with no label is written as the raw code.
			String label = EnumUtil.getLabel(enumClass(col), v);
			v = label == null ? v : label;
		}
		return v;
	}

	private static Class enumClass(Element col) {
		try {
			return Class.forName(col.getAttribute("enum"));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A zip holding one file (a list or workbook the user downloads). */
	static byte[] zip(String name, byte[] file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry(name));
			zip.write(file);
			zip.closeEntry();
			zip.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	public byte[] getExportByte(String title, String id, String type, List rows) {
		Element def = getDef(id, type);
		List<Element> cols = columns(def);
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(WorkbookUtil.createSafeSheetName(title));
		HSSFRow head = sheet.createRow(0);
		for (int c = 0; c < cols.size(); c++) {
			head.createCell(c).setCellValue(cols.get(c).getAttribute("label"));
		}
		for (int r = 0; r < rows.size(); r++) {
			HSSFRow row = sheet.createRow(r + 1);
			for (int c = 0; c < cols.size(); c++) {
				Object v = cellValue(rows.get(r), cols.get(c));
				// Numbers become numeric cells, other values their toString text, and a null
				// leaves the cell absent, which imports as empty text.
				if (v instanceof Number) {
					row.createCell(c).setCellValue(((Number) v).doubleValue());
				} else if (v != null) {
					row.createCell(c).setCellValue(v.toString());
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			wb.write(out);
			wb.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	public Map importFile(String id, String businesstype, String pk_info_manage, byte[] xls) {
		Element def = getDef(id, null);
		// Without a task the rows are imported on their own; a task whose info_status is set
		// counts as submitted and refuses the import.
		Info_manageVO info = pk_info_manage == null ? null : (Info_manageVO) load(Info_manageVO.class, pk_info_manage);
		if (info != null && info.getInfo_status() != null) {
			throw new BusinessException("采集流水号：" + info.getSerial_no() + " 的任务已提交，不能导入！");
		}
		HSSFSheet sheet;
		try {
			// Only the first sheet is read, and any parse failure becomes the single message that
			// the file is not an .xls list.
			sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
		} catch (Exception e) {
			throw new BusinessException("文件不是Excel(.xls)清单文件！");
		}
		DataFormatter fmt = new DataFormatter();
		Map<Element, Integer> at = new HashMap<Element, Integer>();
		HSSFRow head = sheet.getRow(0);
		for (Element col : columns(def)) {
			// A label found twice in the header maps to its last occurrence; a column that is
			// absent and not required is left out of at, so it is never filled.
			for (int c = 0; head != null && c < head.getLastCellNum(); c++) {
				if (col.getAttribute("label").equals(fmt.formatCellValue(head.getCell(c)).trim())) {
					at.put(col, Integer.valueOf(c));
				}
			}
			if (!at.containsKey(col) && "true".equals(col.getAttribute("required"))) {
				throw new BusinessException("清单文件缺少列[" + col.getAttribute("label") + "]！");
			}
		}
		Class voClass;
		try {
			voClass = Class.forName(def.getAttribute("vo"));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Object business = def.hasAttribute("business") ? TaskBusinessBO.of(def.getAttribute("business")) : null;
		// Saving goes through the definition's business when it is a BaseBusinessBO, so that its
		// save defaults apply, and through this object otherwise.
		BaseBusinessBO saver = business instanceof BaseBusinessBO ? (BaseBusinessBO) business : this;
		List<String> errors = new ArrayList<String>();
		int count = 0;
		// getLastRowNum is zero-based and r starts at 1 to skip the header; the message prefix
		// uses r + 1, so r = 1 is reported as 第2行, the row number the user sees.
		for (int r = 1; r <= sheet.getLastRowNum(); r++) {
			HSSFRow row = sheet.getRow(r);
			Map<Element, String> texts = new LinkedHashMap<Element, String>();
			boolean blank = true;
			for (Map.Entry<Element, Integer> e : at.entrySet()) {
				// A missing row reads as all blank, and blank rows are skipped without a message
				// or a count.
				String text = row == null ? "" : fmt.formatCellValue(row.getCell(e.getValue().intValue())).trim();
				texts.put(e.getKey(), text);
				blank = blank && text.length() == 0;
			}
			if (blank) {
				continue;
			}
			String prefix = "第" + (r + 1) + "行：";
			try {
				Object vo = voClass.newInstance();
				// Each later step runs only while error is still "", and checkImport may return
				// null, which counts as passing.
				String error = fill(vo, texts);
				if (error.length() == 0) {
					complete(vo, info);
					error = duplicate(vo, def, info);
				}
				if (error.length() == 0 && business instanceof ImportCheck) {
					error = ((ImportCheck) business).checkImport(vo, info);
				}
				if (error == null || error.length() == 0) {
					saver.save(vo);
					count++;
				} else {
					errors.add(prefix + error);
				}
			} catch (BusinessException e) {
				errors.add(prefix + e.getMessage());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		if (info != null) {
			// The task is refreshed once, after all rows are handled.
			new InfoManageBO().refreshRecord(pk_info_manage);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("count", Integer.valueOf(count));
		result.put("errors", errors);
		return result;
	}

	/** Sets the columns of a row into a VO; "" when all are good, else what is wrong. */
	private String fill(Object vo, Map<Element, String> texts) {
		StringBuilder err = new StringBuilder();
		for (Map.Entry<Element, String> e : texts.entrySet()) {
			Element col = e.getKey();
			String property = col.getAttribute("property");
			String text = e.getValue();
			String label = "[" + col.getAttribute("label") + "]";
			// An empty optional cell leaves the property as it is, so complete and save can still
			// default it.
			if (text.length() == 0) {
				if ("true".equals(col.getAttribute("required"))) {
					err.append(label).append("不能为空！");
				}
				continue;
			}
			// Dotted properties can be exported but are not written back on import.
			if (property.indexOf('.') >= 0) {
				continue;
			}
			Class type = field(vo.getClass(), property).getType();
			Object value = null;
			if (col.hasAttribute("enum")) {
				// Both the label and the code text match, and the last matching enum wins; no
				// match leaves value null and reports the cell.
				for (LabeledEnum en : EnumUtil.getEnums(enumClass(col))) {
					if (en.getLabel().equals(text) || String.valueOf(en.getCode()).equals(text)) {
						value = EnumUtil.getValue(en);
					}
				}
			} else if (AbstractRefDataVO.class.isAssignableFrom(type)) {
				String key = col.hasAttribute("key") ? col.getAttribute("key") : "code";
				// The reference is looked up by its key column ("code" by default), and the first
				// match is taken.
				List refs = getHibernateTemplate().find("from " + type.getName() + " r where r." + key + " = ?", text);
				value = refs.isEmpty() ? null : refs.get(0);
			} else {
				value = convert(text, type);
			}
			if (value == null) {
				err.append(label).append("的值[").append(text).append("]不正确！");
			} else {
				set(vo, property, value);
			}
		}
		return err.toString();
	}

	private static Object convert(String text, Class type) {
		try {
			if (type == String.class) {
				return text;
			}
			if (type == Integer.class) {
				// intValueExact accepts "12.0" as 12 but throws on "12.5" or on values out of
				// range, and that is reported as a wrong value.
				return Integer.valueOf(new BigDecimal(text).intValueExact());
			}
			if (type == Short.class) {
				return Short.valueOf(new BigDecimal(text).shortValueExact());
			}
			if (type == BigDecimal.class) {
				return new BigDecimal(text);
			}
		} catch (ArithmeticException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
		if (type == Boolean.class) {
			// Only 是, Y or true (any case) give true; any other text gives false, never null, so a
			// boolean cell is never rejected.
			return Boolean.valueOf("是".equals(text) || "Y".equalsIgnoreCase(text) || "true".equalsIgnoreCase(text));
		}
		// A property type not handled above yields null, so such a cell is always reported.
		return null;
	}

	/** A new row is free, in force, and (with a task) the task's. */
	private static void complete(Object vo, Info_manageVO info) {
		for (String s : new String[] { "billstatus", "datastatus" }) {
			try {
				// Statuses are set only when empty; a VO without the field makes field() throw
				// IllegalStateException, which is ignored.
				if (get(vo, s) == null) {
					set(vo, s, s.equals("billstatus") ? Billstatus.NORMAL.getShort() : Datastatus.NORMAL.getShort());
				}
			} catch (IllegalStateException e) {
				// the VO has no such status
			}
		}
		// The task is set on every row whether or not the file gave one.
		if (info != null) {
			set(vo, "pk_info_manage", info);
		}
	}

	/** "" unless a stored row (of the task, when there is one) has the same values of the definition's keys. */
	private String duplicate(Object vo, Element def, Info_manageVO info) {
		if (!def.hasAttribute("keys")) {
			return "";
		}
		// The entity is named by the simple class name, and "1 = 1" lets every key condition start
		// with "and".
		StringBuilder hql = new StringBuilder("select count(*) from " + vo.getClass().getSimpleName() + " vo where 1 = 1");
		List<Object> args = new ArrayList<Object>();
		for (String key : def.getAttribute("keys").split(",")) {
			Object v = get(vo, key);
			if (v == null) {
				hql.append(" and vo.").append(key).append(" is null");
				continue;
			}
			// A reference key is compared by its pk, and a null key value matches only stored
			// nulls.
			hql.append(" and vo.").append(key).append(v instanceof AbstractRefDataVO ? ".pk" : "").append(" = ?");
			args.add(v instanceof AbstractRefDataVO ? ((AbstractRefDataVO) v).getPk() : v);
		}
		// With a task, only rows of that task count as duplicates; without one, any stored row
		// counts.
		if (info != null) {
			hql.append(" and vo.pk_info_manage.pk_info_manage = ?");
			args.add(info.getPk_info_manage());
		}
		Number n = (Number) getHibernateTemplate().find(hql.toString(), args.toArray()).get(0);
		return n.intValue() == 0 ? "" : (info != null ? "本任务中已有该记录！" : "该记录已存在！");
	}
}
