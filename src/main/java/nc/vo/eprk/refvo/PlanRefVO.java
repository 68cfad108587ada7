package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to an annuity plan. */
public class PlanRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;


}
