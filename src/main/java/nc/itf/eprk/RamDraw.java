/*
 * Drawing services; calculateVestPercent shares VestBusinessBO's signature, where each row gets a
 * share, balance and vested amount, keyed by account code.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

import nc.vo.eprk.Belong_proportionVO;

/** 领取: the services its screens call. */
public interface RamDraw extends BaseBusiness {

	Map calculateVestPercent(Belong_proportionVO[] belongs, String pk_org);

	List getAccount(String pk_org);

	String getOperCount(int selectedCount);
}
