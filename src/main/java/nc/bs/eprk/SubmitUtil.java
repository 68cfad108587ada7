/*
 * What the plan and corporation submissions to the account administrator share: the apply number of a
 * submission and the .xls workbook of the records submitted.
 */
package nc.bs.eprk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.jdbc.core.JdbcTemplate;

public class SubmitUtil {

	/** 申请编号：业务日期（yyyyMMdd）加四位顺序号，如 202405060001 */
	public static String getApply_no(JdbcTemplate jdbc, String workday) {
		// Each call takes the next value of the database sequence. The "0000" pattern pads that
		// value to at least four digits but does not cut longer ones, so 7 becomes "0007" and
		// 12345 stays "12345".
		int no = jdbc.queryForInt("select eprk_apply_no_seq.nextval from dual");
		return workday.replace("-", "") + new DecimalFormat("0000").format(no);
	}

	/** 一个工作表：首行为列名，其后每条记录一行，各列取 columns 所指字段的值（空值为空白） */
	public static byte[] getWorkbook(String sheetName, String[] labels, String[] columns, List rows) {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet(sheetName);
		HSSFRow head = sheet.createRow(0);
		for (int i = 0; i < labels.length; i++) {
			head.createCell(i).setCellValue(labels[i]);
		}
		// Data rows start at sheet row 1 because row 0 holds the labels. Labels and columns are
		// paired by index, so both arrays must list the fields in the same order.
		for (int r = 0; r < rows.size(); r++) {
			Map map = (Map) rows.get(r);
			HSSFRow row = sheet.createRow(r + 1);
			for (int i = 0; i < columns.length; i++) {
				Object value = map.get(columns[i]);
				// Every value is written as a text cell through toString, so numbers and dates
				// appear as strings.
				row.createCell(i).setCellValue(value == null ? "" : value.toString());
			}
		}
		return getBytes(book);
	}

	/** 工作簿的 .xls 字节 */
	public static byte[] getBytes(HSSFWorkbook book) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			book.write(out);
			book.close();
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
