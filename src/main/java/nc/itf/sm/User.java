/*
 * Declares user and user-group administration: querying users, groups and their links to orgs,
 * inserting, updating and deleting users and groups, and maintaining passwords. The relation
 * updaters take paired arrays, one of links to add or keep and one of links to remove, and return
 * String arrays. Methods that return a VO, such as the update and insert calls, hand back the
 * stored object, which callers should use in place of the one they passed in.
 */
package nc.itf.sm;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.sm.GroupVO;
import gbu.vo.sm.OrgVO;
import gbu.vo.sm.UserGroupRelaVO;
import gbu.vo.sm.UserOrgRelaVO;
import gbu.vo.sm.UserVO;

import java.util.List;

/**
 * Every method below is served as a BaseBusiness service, like the other interfaces in this
 * package.
 */
public interface User extends BaseBusiness{
	
	/**
	 * 查询所有交易伙伴
	 * @return
	 */
	public List queryAllUserOrgRelaVOByRight(UserOrgRelaVO querypara);
	/**
	 * <p>查询系统内所有的用户
	 * @return
	 */
	public UserVO[] queryAllUsersByRight(String org_pk);
	/**
	 * <p>根据公司主键查询系统内所有该公司下的用户
	 * @return
	 */
	public UserVO[] queryAllUsersByOrgCode(String orgCode);
    /**
     * <p>查询系统内所有的用户群
     * <p><b>特别说明</b>：会把默认的群组放到这个集合中
     * @return
     */
    public GroupVO[] queryAllGroups(String pk_org);
    /**
     * <p>查询系统内所有的群组与用户关系
     * @return
     */
    public UserGroupRelaVO[] queryAllRelas(String user_pk);
    public GroupVO updateGroup(GroupVO group);
    
    public UserVO updateUser(UserVO user);
    
    public GroupVO  insertGroup(GroupVO group);
    
    public UserVO inserUser(UserVO user);
    
    public void delGroup(String pk_group);
    
    /**
     * delUser and deleteUser share one signature that takes only the user key; this declaration
     * does not say how they differ.
     */
    public void delUser(String pk_user);

   public void deleteUser(String pk_user); 
    /**
     * 查询某人可以操作的公司信息
     * @param user_pk
     * @return
     */
    public OrgVO[] queryAllCorpsByUserPK(String user_pk);
    
    /**
     * <p>更新用户与群组的关系表
     * @param userGroupRelas
     * @return
     */
    public String[] updateUserRelas(UserGroupRelaVO[] userGroupRelas, UserGroupRelaVO[] remove);
    
    /**
     * Takes the links to store and the links to remove in separate arrays; either array may be the
     * only one a change needs.
     */
    public String[] updateUserAndCorp(UserOrgRelaVO[] orgRelaVOs,UserOrgRelaVO[] removeVOs);
    
    /**
     * <p>向用户与群组文件中插入记录
     * <p><b>此方法用于动态创建</b>，如果有根据某公司创建新的公司，借此向其所拥有的员工增加默认群组与员工关系；
     * <p>另一方面，单纯处理Group所不能解决的问题
     * @param newRelas
     * @return
     */
    public String[] inserUserRelas(UserGroupRelaVO[] newRelas);
    
    /**
     * <p>根据用户主键和公司主键获得所有的群组
     * @param uPk
     * @param corpPk
     * @return
     */
    public GroupVO[] queryAllGroupsByUserPK(String uPk,String corpPk);
    
    /**
     * <p>按条件查询用户
     * @return
     */
    public UserVO[] queryUsersByCondition();
    
    /**
     * <p>判断用户输入用户密码是否正确
     * @param pwd
     * @return
     */
    public boolean checkUserPassWrod(String pwd);
        
    /**
     * <p>调整用户密码
     * @param user_pk
     * @param userpwd
     */
    public void updateUserPassword(String user_pk,String userpwd);
    
    /**
     * Takes the user code rather than the primary key, along with a remark, and returns the
     * affected UserVO.
     */
    public UserVO resetUserPassword(String userCode,String remark);
    
    /**
     * The selected objects are untyped, so whatever the caller passes must match what the
     * implementation casts them to.
     */
    public void updateUserOrgRela(UserVO userVO,Object[] seleobjs);
}
