/*
 * Declares one read-only query that returns MessageVO records.
 */
package nc.itf.sm;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.pub.msg.MessageVO;

public interface Message extends BaseBusiness {
	/**
	 * <p> 查询自己的信息
	 * @return
	 */
	public MessageVO[] find();
}
