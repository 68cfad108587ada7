/* Stands in for the platform's system-management value object gbu.vo.sm.ExtendedUserPowerVO. */
package gbu.vo.sm;

public class ExtendedUserPowerVO {
}
