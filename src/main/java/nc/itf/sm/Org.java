/*
 * Declares organisation maintenance: listing orgs and sub-orgs, saving or deleting an OrgVO,
 * locking and unlocking, confirming, and looking up keys by code or by user. Most mutating calls
 * return the resulting OrgVO, so callers should keep the returned object rather than the one they
 * passed in.
 */
package nc.itf.sm;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.sm.OrgVO;
import gbu.vo.sm.UserVO;

public interface Org extends BaseBusiness{
	
	/**
	 * <p>查询某个公司的子公司时，使用以下方法：{@link #queryAllSubOrgs(String)}
	 */
    OrgVO[] queryAll();
    
    OrgVO[] queryAll(String corpCode);
    
    /**
     * Saves the org together with a UserVO in one call and returns the saved OrgVO.
     */
    OrgVO saveWithUser(OrgVO org,UserVO user);
    
    void delete(OrgVO org) ;
    
    OrgVO save(OrgVO org);
    
    /**
     * Locking and unlocking both return an OrgVO, which callers should use in place of their own
     * copy.
     */
    OrgVO lock(OrgVO org);
    
    OrgVO freelock(OrgVO org);
    
    String queryPkByCode(String code);
    
    /**
     * @return 所有的子公司
     */
    OrgVO[] queryAllSubOrgs();
    
    /**
     * <p>查询某公司下所有的子公司
     * @param seljtPk
     * @return 某公司下所有可用的子公司
     */
    OrgVO[] queryAllSubOrgs(String seljtPk);
    
    boolean isOrg_refereced(OrgVO  org);
    
    OrgVO affirm(OrgVO orgVO);
    
    String affirmAll(OrgVO orgVO);
    
    /**
     * <p>查询所有可用的子公司名称
     * @return 所有可用的子公司
     */
    OrgVO[] queryAllCheckedSubOrgs();
   
    /**
     * <p>查询所有已经启用的部门
     * <p><b>特殊说明</b>：仅仅明明为了查询已经被启用的部门，和次数，但是如果某个公司不存在任何已经启用的部门
     * 情况下，返回null
     * @return 所有已经启用的部门
     */
    OrgVO[] queryAllChecked();
    
    OrgVO queryByUser(UserVO user);
    
    /**
     * Links an org to a named work graph under a parent key; the method returns nothing.
     */
    void addToWorkGraph(String pk_group_org,String pk_parent,String workgraphName);
}
