/* Stand-in for the platform's progress banner: runs a task for the component and gives its result. */
package gbu.ui.foundation.util;

import gbu.itf.foundation.RunnableWithReturn;

import java.awt.Component;

public class BannerDialog {

	public static Object processAutoClose(RunnableWithReturn task, Component parent) {
		return task.run();
	}

	public static Object process(RunnableWithReturn task, Component parent) {
		return task.run();
	}
}
