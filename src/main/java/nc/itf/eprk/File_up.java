package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

/** 清单导入导出: the list files (.xls) of the task screens. */
public interface File_up extends BaseBusiness {

	/** The .xls bytes of a task's rows, laid out by the import definition of the id. */
	byte[] getExportByte(String title, String id, String type, List rows);

	/**
	 * Reads an .xls by the import definition of the id: the rows that pass the checks are saved (into the task, when
	 * one is given); returns "count" (Integer, rows saved) and "errors" (List of String, a message per refused row).
	 */
	Map importFile(String id, String businesstype, String pk_info_manage, byte[] xls);
}
