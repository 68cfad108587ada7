package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 企业部门: the services its screens call. */
public interface CorpDept extends BaseBusiness {
}
