package gbu.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to a business type. */
public class BusinesstypeSupRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;


}
