package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 是否补偿 */
public class Compensation_Mode extends ShortCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	public static final Compensation_Mode YES = new Compensation_Mode(1, "是");

	private Compensation_Mode(int code, String label) {
		super(code, label);
	}

	/** The code as an Integer: DrawGenNewBoc compares it with the Integer it parses from compensation_mode. */
	public Integer getShort() {
		return Integer.valueOf(getShortCode());
	}
}
