/*
 * Stand-in for the platform's remote-service base interface (gbu.itf.foundation.BaseBusiness).
 * Every service interface of the project extends it; BaseBusinessBO implements it.
 */
package gbu.itf.foundation;

public interface BaseBusiness {
}
