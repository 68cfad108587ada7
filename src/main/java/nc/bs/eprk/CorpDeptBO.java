package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;

import nc.itf.eprk.CorpDept;

/** 企业部门: the screen uses only the base's services. */
public class CorpDeptBO extends BaseBusinessBO implements CorpDept {
}
