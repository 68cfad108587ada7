package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 行业: the services its screens call. */
public interface Industry extends BaseBusiness {
}
