package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to an industry. */
public class IndustryRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;


}
