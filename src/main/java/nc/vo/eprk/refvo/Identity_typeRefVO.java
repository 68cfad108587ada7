package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to an identity document type. */
public class Identity_typeRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;


}
