/*
 * Holds a department name with its key and owning org. No accessors are declared, so outside this
 * class its private fields can be reached only by reflection.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

/** 企业部门 (a department of an org) */
public class Corp_deptVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_corp_dept;
	private String dept_name;
	private OrgRefVO pk_org;
}
