package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 证件类型: the services its screens call. */
public interface IdentityType extends BaseBusiness {
}
