package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.InfoManageSum;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/** 业务汇总申请文件: a sum's application files as its account administrator's generator lays them out. */
public class InfoManageSumBO extends BaseBusinessBO implements InfoManageSum {

	/**
	 * 申请书压缩包: the sum's application data as a workbook (a sheet per list) in a zip, the workbook named as the
	 * generator names the file (else 申请书 and the apply number). flag is not read (the screens pass false).
	 */
	public byte[] createExportApplyFile(String pk_business_sum, boolean flag) {
		Map data = new GenApplyDataBO().genApplyData(pk_business_sum);
		List[] lists = lists(data);
		Object name = lists.length > 0 && !lists[0].isEmpty() ? ((Map) lists[0].get(0)).get("file_name") : null;
		if (name == null) {
			name = "申请书" + getJdbcTemplate().queryForObject("select business_apply_no from eprk_business_sum where pk_business_sum = ?",
					new Object[] { pk_business_sum }, String.class);
		}
		return File_upBO.zip(name + ".xls", workbook(data));
	}

	/** The lists of a generator's result (listData: one list or several). */
	static List[] lists(Map result) {
		Object data = result.get("listData");
		return data instanceof List[] ? (List[]) data : new List[] { (List) data };
	}

	/** A list of rows (maps) as a table: the column names (in the rows' order), then each row's cells. */
	static List table(List rows) {
		Set columns = new LinkedHashSet();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			columns.addAll(((Map) it.next()).keySet());
		}
		String[] names = (String[]) columns.toArray(new String[columns.size()]);
		List table = new ArrayList();
		table.add(names);
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			Object[] cells = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				cells[i] = row.get(names[i]);
			}
			table.add(cells);
		}
		return table;
	}

	/** A generator's result as an .xls workbook, a sheet per list. */
	static byte[] workbook(Map result) {
		HSSFWorkbook book = new HSSFWorkbook();
		List[] lists = lists(result);
		for (int i = 0; i < lists.length; i++) {
			HSSFSheet sheet = book.createSheet(String.valueOf(i + 1));
			List table = table(lists[i]);
			for (int r = 0; r < table.size(); r++) {
				Object[] cells = (Object[]) table.get(r);
				HSSFRow row = sheet.createRow(r);
				for (int c = 0; c < cells.length; c++) {
					row.createCell(c).setCellValue(cells[c] == null ? "" : cells[c].toString());
				}
			}
		}
		return SubmitUtil.getBytes(book);
	}
}
