package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to the corporation data of an org. */
public class CorporationRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;

	/** The corporation's number at the account administrator (CorpContrUI shows it as pk_corporation.account_corp_no). */
	private String account_corp_no;
}
