package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to a person level. */
public class LevelRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;


}
