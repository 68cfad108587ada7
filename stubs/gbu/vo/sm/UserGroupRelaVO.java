/* Stands in for the platform's system-management value object gbu.vo.sm.UserGroupRelaVO. */
package gbu.vo.sm;

public class UserGroupRelaVO {
}
