package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to a bank. */
public class BankRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;


}
