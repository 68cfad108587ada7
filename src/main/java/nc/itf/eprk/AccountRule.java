package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 账户规则: the services its screens call. */
public interface AccountRule extends BaseBusiness {

	void canEdit(String pk_org, Short rule_level, String pk_rule_set);

	String getGroup_org(String pk_org);
}
