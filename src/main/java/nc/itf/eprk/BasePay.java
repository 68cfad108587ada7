package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 支付信息: the services its screens call. */
public interface BasePay extends BaseBusiness {
}
