package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;

import nc.itf.eprk.IdentityType;

/** 证件类型: the screen uses only the base's services. */
public class IdentityTypeBO extends BaseBusinessBO implements IdentityType {
}
