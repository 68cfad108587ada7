package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to the corporation data of an org. */
public class CorporationRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;


}
