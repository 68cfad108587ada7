package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to an item of a custom reference list. */
public class Custom_refdataRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;


}
