/*
 * Stand-in for the platform's button registration of a bill: the label of a screen's own action onXxx (name Xxx)
 * and, when set, the screen's boolean no-arg method that enables its button (enable="isSumed"), and whether it is an
 * action on the card being edited (editing="true": enabled only then; otherwise only while nothing is edited).
 */
package gbu.ui.foundation.def;

import java.io.Serializable;

public class ActionDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	private String enable;
	private String editing;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getEnable() {
		return enable;
	}

	public boolean isEditing() {
		return "true".equals(editing);
	}
}
