/* Stand-in for the platform's task with a result, run by BannerDialog while a banner shows. */
package gbu.itf.foundation;

public interface RunnableWithReturn {

	Object run();
}
