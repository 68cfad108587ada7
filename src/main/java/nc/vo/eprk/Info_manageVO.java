/*
 * Carries the header record that business bills point to. It holds a business type reference, a
 * serial number, year-month fields, status codes, operate, process and last-audit stamps (org,
 * person, date, time), and person counts and cash amounts for both applied and recorded figures.
 * Dates and times are strings, counts are Integer and money is BigDecimal. Only the process
 * opinion has a setter, and many fields, such as the date and time stamps, have no accessor in
 * this class.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

/** 信息管理 (an info record: the task every business bill belongs to) */
public class Info_manageVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_info_manage;
	private String pk_business_sum;
	private BusinesstypeSupRefVO pk_businesstype;
	private String serial_no;
	private String yearmoth;
	private String yearmoth_start;
	private Short info_status;
	private Short billstatus;
	private String reply_date;
	private String operate_date;
	private String operate_time;
	private String operate_org;
	private String pk_operator;
	private String process_org;
	private String pk_processor;
	private String process_date;
	private String process_time;
	private String process_opinion;
	private String lastaudit_org;
	private String pk_lastaudit;
	private String lastaudit_date;
	private String lastaudit_time;
	/**
	 * Boxed Integer counts, so each can be null as well as zero, and must be checked before
	 * unboxing.
	 */
	private Integer apply_persons;
	private Integer record_persons;
	/**
	 * Applied-side amounts: total_cash beside its corporate-account and personal-account parts,
	 * each a separate BigDecimal; nothing in this class derives one from the others.
	 */
	private BigDecimal total_cash;
	private BigDecimal record_cash;
	private BigDecimal corpacc_cash;
	private BigDecimal pcacc_cash;
	/**
	 * Recorded-side counterparts of the two account parts, kept apart from them and from
	 * record_cash.
	 */
	private BigDecimal record_corpacc_cash;
	private BigDecimal record_pcacc_cash;
	private String draw_type;
	private String in_plan_code;
	private String account_type;

	public String getPk_info_manage() {
		return pk_info_manage;
	}

	public BusinesstypeSupRefVO getPk_businesstype() {
		return pk_businesstype;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public Short getInfo_status() {
		return info_status;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public String getProcess_opinion() {
		return process_opinion;
	}

	public void setProcess_opinion(String process_opinion) {
		this.process_opinion = process_opinion;
	}

	public Integer getApply_persons() {
		return apply_persons;
	}

	public Integer getRecord_persons() {
		return record_persons;
	}

	public BigDecimal getTotal_cash() {
		return total_cash;
	}

	public BigDecimal getRecord_cash() {
		return record_cash;
	}

	public BigDecimal getCorpacc_cash() {
		return corpacc_cash;
	}

	public BigDecimal getPcacc_cash() {
		return pcacc_cash;
	}

	public BigDecimal getRecord_corpacc_cash() {
		return record_corpacc_cash;
	}

	public BigDecimal getRecord_pcacc_cash() {
		return record_pcacc_cash;
	}

	public String getAccount_type() {
		return account_type;
	}
}
