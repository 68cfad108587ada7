package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 保留计划: the services its screens call. */
public interface KeepPlan extends BaseBusiness {

	String getGroup_org(String pk_org);
}
