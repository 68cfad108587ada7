package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.Info_manageVO;

/** 信息管理: the business tasks (Info_manageVO) of the task screens. */
public interface InfoManage extends BaseBusiness {

	/** The rows of a task that its export lists (type: the screen's bill, e.g. "FreezeThaw"). */
	List getExportList(String pk_info_manage, String type);

	/** The task with its record counts and sums counted again from its detail rows. */
	Info_manageVO refreshRecord(String pk_info_manage);

	/** Commits tasks; returns them as stored. */
	Object[] commit(Object[] infos);

	/** Reports committed tasks; returns them as stored. */
	Object[] report(Object[] infos);

	/** 回执: the account administrator's answer to reported tasks; their rows take effect. Returns them as stored. */
	Object[] answer(Object[] infos);
}
