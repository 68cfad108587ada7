package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** Labeled enum with a number code; getShort() gives the code as the Short the VOs' status fields hold. */
public abstract class ShortEnum extends ShortCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	protected ShortEnum(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
