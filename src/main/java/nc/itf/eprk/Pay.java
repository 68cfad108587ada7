package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.PayBackVO;

/** 退票处理: the services its screens call. */
public interface Pay extends BaseBusiness {

	Object payEdit(PayBackVO vo);

	Object savePayEdit(PayBackVO vo);

	void updateBackFlag(Object[] vos, String back_flag);
}
