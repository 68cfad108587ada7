package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

/** 清单导入导出: the list files (.xls) of the task screens. */
public interface File_up extends BaseBusiness {

	/** The .xls bytes of a task's rows, laid out by the import definition of the id. */
	byte[] getExportByte(String title, String id, String type, List rows);
}
