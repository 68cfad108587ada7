/*
 * Holds a vested share for one person and account type, tied to a source bill and a business type
 * given as plain string keys. The rate, the balance it was applied to and the resulting amount are
 * stored side by side, and this class computes none of them. For example, balance 10000 with
 * belong_rate 0.6 gives the 6000 the belong_sum comment describes. belong_sum holds whatever its
 * setter was given.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 归属比例 (the vested share of an account type, for a bill) */
public class Belong_proportionVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_belong;
	/**
	 * The source bill and business type are plain string keys, not reference objects, and can only
	 * be set here.
	 */
	private String source_bill;
	private String pk_businesstype;
	private PersonRefVO pk_person;
	private AccounttypeRefVO pk_accounttype;
	private BigDecimal belong_rate;
	/**
	 * method is stored as a free string, and nothing here checks its value.
	 */
	private String method;
	/** 账户余额: the person's balance of the account type when the share was computed */
	private BigDecimal balance;
	/** 归属金额: the vested amount, balance × belong_rate */
	private BigDecimal belong_sum;

	public void setSource_bill(String source_bill) {
		this.source_bill = source_bill;
	}

	public void setPk_businesstype(String pk_businesstype) {
		this.pk_businesstype = pk_businesstype;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public BigDecimal getBelong_rate() {
		return belong_rate;
	}

	public void setBelong_rate(BigDecimal belong_rate) {
		this.belong_rate = belong_rate;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public BigDecimal getBelong_sum() {
		return belong_sum;
	}

	public void setBelong_sum(BigDecimal belong_sum) {
		this.belong_sum = belong_sum;
	}
}
