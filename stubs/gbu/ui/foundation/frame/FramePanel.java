/*
 * Stand-in for the platform's function frame: hosts a bill UI, shows only the buttons named by the filter set
 * and, read-only, none that change data.
 */
package gbu.ui.foundation.frame;

import gbu.ui.foundation.base.BaseBillUI;

import java.awt.BorderLayout;
import java.util.Set;

import javax.swing.JPanel;

public class FramePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private boolean buttonPower;
	private Set<String> filterButtons;
	private boolean readonly;

	public FramePanel() {
		super(new BorderLayout());
	}

	public void setBButtonPower(boolean buttonPower) {
		this.buttonPower = buttonPower;
	}

	public void setFilterButtons(Set<String> filterButtons) {
		this.filterButtons = filterButtons;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public void initialize() {
		setOpaque(false);
	}

	/** Takes the bill UI as its content, with the frame's button restrictions. */
	public void addClientPanel(BaseBillUI ui) {
		ui.setFrameButtons(buttonPower ? filterButtons : null, readonly);
		add(ui, BorderLayout.CENTER);
	}
}
