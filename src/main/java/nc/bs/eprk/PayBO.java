package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;

import nc.itf.eprk.Pay;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.enumtype.Back_flag;

/**
 * 退票处理: payments the bank returned (back_flag 退票) are edited with their payee's or beneficiaries' accounts
 * (已修改) and submitted to the summing org again (已提交).
 */
public class PayBO extends BaseBusinessBO implements Pay {

	/** Stores an edited returned payment with its beneficiaries; it is then 已修改. */
	public Object payEdit(PayBackVO vo) {
		vo.setBack_flag(Back_flag.EDITED.getCode().toString());
		return save(vo);
	}

	/** Stores a returned payment entered anew, as an edited one. */
	public Object savePayEdit(PayBackVO vo) {
		return payEdit(vo);
	}

	/** Sets the back flag of the payments. */
	public void updateBackFlag(Object[] vos, String back_flag) {
		for (int i = 0; i < vos.length; i++) {
			getJdbcTemplate().update("update eprk_draw set back_flag = ? where pk_draw = ?",
					new Object[] { back_flag, ((PayBackVO) vos[i]).getPk_ram_draw() });
		}
	}
}
