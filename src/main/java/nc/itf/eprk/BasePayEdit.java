package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.PayMonthsVO;

/** 支付信息变更: the services its screens call. */
public interface BasePayEdit extends BaseBusiness {

	String check(PayMonthsVO vo);

	String checkMutex(String pk_person);

	List getCustomInfo();
}
