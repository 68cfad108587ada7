/* Stands in for the platform's system-management value object gbu.vo.sm.UserOrgRelaVO. */
package gbu.vo.sm;

public class UserOrgRelaVO {
}
