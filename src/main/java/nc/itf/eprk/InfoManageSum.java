package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 业务汇总申请文件: the services its screens call. */
public interface InfoManageSum extends BaseBusiness {

	byte[] createExportApplyFile(String pk_business_sum, boolean flag);
}
