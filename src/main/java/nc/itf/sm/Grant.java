/*
 * Declares the server-side contract for function and button permissions, exchanged as
 * Founction_grant_groupVO, Founction_grantorVO and ExtendedUserPowerVO values. Each save path has
 * two overloads: one takes the target keys, the new grant array and a list of entries to delete,
 * and the other takes a single ExtendedUserPowerVO. Read methods look grants up by key and
 * permission type, or by user and function code, and the remaining checks answer yes/no questions
 * about buttons and administrators.
 */
package nc.itf.sm;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.sm.ExtendedUserPowerVO;
import gbu.vo.sm.Founction_grant_groupVO;
import gbu.vo.sm.Founction_grantorVO;
import gbu.vo.sm.FuncRegisterVO;
import gbu.vo.sm.UserVO;

import java.util.Set;

/**
 * Extending BaseBusiness puts every method below on the same business-service footing as the other
 * interfaces in this package.
 */
public interface Grant extends BaseBusiness{
	/**
	 * <p>根据权限类型和权限类型主键得到{@link Founction_grant_groupVO}
	 */
    public Founction_grant_groupVO[] queryGroupFunc(String pk_value,String cType) ;
    
    /**
     * <p>根据权限类型和权限类型主键得到{@link Founction_grantorVO}
     */
    public Founction_grantorVO[] queryUserFunc(String pk_value,String cType) ;
    
    /**
     * <p>分配集团权限之前，先删除原有的集团权限
     */
    public boolean saveSelGroupPower(String pk_group,String pk_org,Founction_grant_groupVO[] values,String[] delBoxPUrl);
    
    /**
     * <p>保存新的集团权限
     */
    public boolean saveSelGroupPower(ExtendedUserPowerVO powv) ;

    /**
     * <p>分配用户权限之前，先删除原有的个人权限
     */
    public boolean saveSelUserPower(String pk_user,String cType,Founction_grantorVO[] values,String[] delBoxPUrl);
    
    /**
     * <p>保存新的个人权限
     */
    public boolean saveSelUserPower(ExtendedUserPowerVO powv);

    /**
     * <p>根据用户主键和编码得到{@link Founction_grantorVO}
     * <p>如果不是管理员，再去查询个人权限
     * @param pk_user
     * @param code
     * @return
     */
    public Founction_grantorVO[] queryFunctionButtonByPkUser(String pk_user ,String code) ;
    
    /**
     * <p>为==服务器端使用==
     * <p>根据获取到的功能编码来构造一个功能VO
     * @param code
     * @return
     */
    public FuncRegisterVO getFunctionVO(String code);
    
    /**
     * <p>用于判断某个按钮是否包含在某一个功能中
     * @param code
     * @return
     */
    public boolean isContainsButton(String code);
    
    /**
     * <p>判断用户是否为系统管理员
     * @param uservo
     * @return
     */
    public boolean isAdmin(UserVO uservo);
  
    /**
     * The corp and function keys each arrive as one String despite their plural names; this
     * declaration fixes no separator or format for them, nor a meaning for the returned String.
     */
    public String grantSucessfull(String corp_pks,String pk_corp,String pk_user ,String function_pks) ;
    
    /**
     * The Set is raw, so callers get plain Objects and must cast each element themselves.
     */
    public Set getGrantButtons() ;
}
