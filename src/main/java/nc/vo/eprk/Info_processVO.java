/*
 * Holds an info record together with the stage that summed it, with sumer, sum date, time and org
 * beside the operate and last-audit stamps. All fields are private, and within this class only the
 * serial number and the year-month have getters.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

/** 信息处理 (an info record with the stage of the business sum that took it up; read-only view) */
public class Info_processVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_info_process;
	private String pk_business_sum;
	/**
	 * A plain key string, where Info_manageVO holds the business type as a reference object.
	 */
	private String pk_businesstype;
	private Short info_status;
	private String serial_no;
	private Integer apply_persons;
	private BigDecimal total_cash;
	private String pk_operator;
	private String operate_date;
	private String operate_time;
	private String operate_org;
	private String pk_sumer;
	private String sum_date;
	private String sum_time;
	private String sum_org;
	private String lastaudit_org;
	private String pk_lastaudit;
	private String lastaudit_date;
	private String lastaudit_time;
	private String reply_date;
	private String yearmoth;
	private String yearmoth_start;

	public String getSerial_no() {
		return serial_no;
	}

	public String getYearmoth() {
		return yearmoth;
	}
}
