package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to a department of an org. */
public class CorpDeptRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;


}
