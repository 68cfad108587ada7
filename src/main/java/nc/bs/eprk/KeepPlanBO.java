package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;

import nc.itf.eprk.KeepPlan;

/** 保留计划: the screen uses only the base's services (getGroup_org among them). */
public class KeepPlanBO extends BaseBusinessBO implements KeepPlan {
}
