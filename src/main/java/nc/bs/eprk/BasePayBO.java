package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;

import nc.itf.eprk.BasePay;

/** 支付信息: the payments (PayMonthsVO) that the payment-information changes are made against, as BaseBusinessBO loads them. */
public class BasePayBO extends BaseBusinessBO implements BasePay {
}
