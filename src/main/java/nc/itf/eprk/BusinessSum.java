package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Business_sumVO;

/** 业务汇总: the services its screens call. */
public interface BusinessSum extends BaseBusiness {

	Object beforeUploadApply(Business_sumVO vo);

	Object downloadApply(Business_sumVO vo);

	Object downloadCLPCApply(Business_sumVO vo);

	Business_setVO getBusinessSet(String pk_org);

	Business_sumVO getBusinesssumVO(String pk_business_sum);

	String getGroup_org(String pk_org);

	List getInfoList(String pk_business_sum);

	Object saveApply(Business_sumVO vo, Map changed);

	Business_sumVO updateIsUpload(Business_sumVO vo);

	/** 汇总: the reported tasks of the org and its sub-orgs not yet in a sum, one new sum per business type. */
	List sum(String pk_org);

	/** 提交: the sums go on to processing; returns them as stored. */
	Object[] submit(Object[] sums);
}
