package nc.itf.sm;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.sm.Grant_buttonVO;

import java.util.List;

/**
 * 可以被授权的按钮接口
 */
public interface Grant_button extends BaseBusiness{
	/**
	 * 查询所有能被授权的按钮
	 * @return
	 */
	public Grant_buttonVO[] findGrantedButton();
	/**
	 * 将可以被授权的所有按钮保存至数据库
	 * @param grantedButtons:来自系统功能注册节点
	 */
	public void save(List grantedButtons);
}
