/*
 * Business types as string-coded labeled enums: each code is a case-sensitive English key such as
 * "PersonIn", and its label is the Chinese name. The private constructor fixes the set at the
 * twenty-five constants below.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 业务类型 */
public class BusinessTypeEnum extends StringCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	/**
	 * Person entry: a new person, transfer in and transfer out.
	 */
	public static final BusinessTypeEnum PERSON = new BusinessTypeEnum("Person", "人员增加");
	public static final BusinessTypeEnum PERSON_IN = new BusinessTypeEnum("PersonIn", "人员转入");
	public static final BusinessTypeEnum PERSON_OUT = new BusinessTypeEnum("PersonOut", "人员转出");
	/**
	 * Keeping a person's account: keep, return from keep, and contributions while the account is
	 * kept.
	 */
	public static final BusinessTypeEnum KEEP = new BusinessTypeEnum("Keep", "人员保留");
	public static final BusinessTypeEnum KEEP_RETURN = new BusinessTypeEnum("KeepReturn", "保留恢复");
	public static final BusinessTypeEnum KEEP_CONTR = new BusinessTypeEnum("KeepContr", "保留缴费");
	/**
	 * Contributions: normal, special, the corporate public account, and the contribution sum.
	 */
	public static final BusinessTypeEnum CONTR_LIST = new BusinessTypeEnum("ContrList", "正常缴费");
	public static final BusinessTypeEnum PAY_SPECIAL = new BusinessTypeEnum("PaySpecial", "特殊缴费");
	public static final BusinessTypeEnum CORP_CONTR = new BusinessTypeEnum("CorpContr", "企业公共账户缴费");
	public static final BusinessTypeEnum CONTR_SUM = new BusinessTypeEnum("ContrSum", "缴费汇总");
	/**
	 * Freeze or thaw, and internal moves with their vesting.
	 */
	public static final BusinessTypeEnum FREEZE_THAW = new BusinessTypeEnum("FreezeThaw", "冻结解冻");
	public static final BusinessTypeEnum INNER_MOVE = new BusinessTypeEnum("InnerMove", "内部转移");
	public static final BusinessTypeEnum INNER_MOVE_BELONG = new BusinessTypeEnum("InnerMoveBelong", "内部转移归属");
	/**
	 * Changes to key info, to ordinary info (the label Personinfo_alterVO also carries), to
	 * beneficiaries, to payment info and to transfers.
	 */
	public static final BusinessTypeEnum IDENTIFYINFO_ALTER = new BusinessTypeEnum("IdentifyinfoAlter", "关键信息变更");
	public static final BusinessTypeEnum PERSONINFO_ALTER = new BusinessTypeEnum("PersoninfoAlter", "一般信息变更");
	public static final BusinessTypeEnum BENEFICIARY_ALTER = new BusinessTypeEnum("BeneficiaryAlter", "受益人变更");
	public static final BusinessTypeEnum BASE_PAY_EDIT = new BusinessTypeEnum("BasePayEdit", "支付信息变更");
	public static final BusinessTypeEnum TRANSFER_ALTER = new BusinessTypeEnum("TransferAlter", "转移变更");
	/**
	 * Draws: on death, as a lump sum, as retirement instalments and monthly.
	 */
	public static final BusinessTypeEnum DEAD_DRAW = new BusinessTypeEnum("DeadDraw", "死亡领取");
	public static final BusinessTypeEnum RAM_DRAW = new BusinessTypeEnum("RamDraw", "一次性领取");
	public static final BusinessTypeEnum RETIRE_MANY_DRAW = new BusinessTypeEnum("RetireManyDraw", "退休分期领取");
	public static final BusinessTypeEnum PAY_MONTHS = new BusinessTypeEnum("PayMonths", "按月领取");
	/**
	 * Payment handling: returned payments, the payment sum and base payment info.
	 */
	public static final BusinessTypeEnum PAY = new BusinessTypeEnum("Pay", "退票处理");
	public static final BusinessTypeEnum PAY_SUM = new BusinessTypeEnum("PaySum", "支付汇总");
	public static final BusinessTypeEnum BASE_PAY = new BusinessTypeEnum("BasePay", "支付信息");

	private BusinessTypeEnum(String code, String label) {
		super(code, label);
	}
}
