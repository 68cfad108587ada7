package nc.bs.eprk;

import nc.vo.eprk.Info_manageVO;

/** A business that checks and completes the rows a list import (File_upBO) brings, as its screen would. */
public interface ImportCheck {

	/** "" when the row may be saved (into the task, when there is one), else why not. */
	String checkImport(Object row, Info_manageVO info);
}
