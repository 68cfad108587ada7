/* Stand-in for the platform's value-change event: the pane whose value the user changed. */
package gbu.ui.pub.beans;

import java.util.EventObject;

public class ValueChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ValueChangedEvent(Object source) {
		super(source);
	}
}
