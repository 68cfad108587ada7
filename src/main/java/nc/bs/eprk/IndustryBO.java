package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;

import nc.itf.eprk.Industry;

/** 行业: the screen uses only the base's services. */
public class IndustryBO extends BaseBusinessBO implements Industry {
}
