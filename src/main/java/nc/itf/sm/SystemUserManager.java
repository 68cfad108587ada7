/*
 * Declares listing of online users and a call that asks one of them, given as a
 * SystemUserManagerVO, to log out.
 */
package nc.itf.sm;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.sm.SystemUserManagerVO;

import java.util.List;

/**
 * findUser returns a raw List, so callers must cast its elements.
 */
public interface SystemUserManager extends BaseBusiness{
	/**
	 * <p>查询所有在线用户
	 * @return
	 */
	List findUser() ;
	/**
	 * <p>通知该用户退出
	 */
	public void stopUser(SystemUserManagerVO userManagerVO );
}
