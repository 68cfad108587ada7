/* Stand-in for the platform's value-change listener of a reference pane. */
package gbu.ui.pub.beans;

import java.util.EventListener;

public interface ValueChangedListener extends EventListener {

	void valueChanged(ValueChangedEvent event);
}
