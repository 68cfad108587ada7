/* Stands in for the platform's system-management value object gbu.vo.sm.UserPowerVO. */
package gbu.vo.sm;

public class UserPowerVO {
}
