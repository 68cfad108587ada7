package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to an investment fund. */
public class Invest_combRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;


}
