package nc.itf.sm;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.sm.ExtendedUserPowerVO;
import gbu.vo.sm.FuncRegisterVO;
import gbu.vo.sm.GrouppowerVO;
import gbu.vo.sm.OrgpowerVO;
import gbu.vo.sm.UserPowerVO;

/**
 * <p>权限系统
 */
public interface Power extends BaseBusiness{
	  /**
	   * <p>根据集团主键和公司主键得到{@link GrouppowerVO}
	   */
       public GrouppowerVO[] queryGroupFunc(String group_pk,String org_pk) ;
       
       /**
        * <p>根据用户主键和公司主键得到{@link UserPowerVO}
        */
       public UserPowerVO[] queryUserFunc(String user_pk,String org_pk) ;
       
       /**
        * <p>分配集团权限之前，先删除原有的集团权限
        */
       public boolean saveSelGroupPower(String selgroup_pk,String group_pk,GrouppowerVO[] masVOs,String[] buttonPks);
       
       /**
        * <p>保存新的集团权限
        */
       public boolean saveSelGroupPower(ExtendedUserPowerVO powv) ;

       /**
        * <p>分配用户权限之前，先删除原有的个人权限
        */
       public boolean saveSelUserPower(String seluser_pk,String user_pk,UserPowerVO[] masVOs,String[] buttonPks);
       
       /**
        * <p>保存新的个人权限
        */
       public boolean saveSelUserPower(ExtendedUserPowerVO powv);

       /**
        * <p>根据用户主键和编码得到{@link UserPowerVO}
        * <p>如果不是管理员，再去查询个人权限
        * @param user_pk
        * @param function_code
        * @return
        */
       public UserPowerVO[] queryFunctionButtonByPkUser(String user_pk ,String function_code) ;
       
       /**
        * <p>为==服务器端使用==
        * <p>根据获取到的功能编码来构造一个功能VO
        * @param function_code
        * @return
        */
       public FuncRegisterVO getFunctionVO(String function_code);
       
       /**
        * <p>用于判断某个按钮是否包含在某一个功能中
        * @param buttonCode
        * @return
        */
       public boolean isContainsButton(String buttonCode);
       
       /**
        * <p>判断用户是否为系统管理员
        * @param user_pk
        * @return
        */
       public boolean isAdmin(String user_pk);
       /**
        * <p>分配部门权限之前，先删除原有的部门权限
        */
       public boolean saveSelOrgPower(String seluser_pk,String org_pk,OrgpowerVO[] masVOs,String[] buttonPks);
       /**
        * <p>根据用户主键和组织主键得到权限
        */
       public OrgpowerVO[] queryOrgFunc(String user_pk,String org_pk) ;

}
