/*
 * Stand-in for the platform's button registration of a bill: the label of a screen's own action onXxx (name Xxx)
 * and, when set, the screen's boolean no-arg method that enables its button (enable="isSumed").
 */
package gbu.ui.foundation.def;

import java.io.Serializable;

public class ActionDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	private String enable;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getEnable() {
		return enable;
	}
}
