/* Stands in for the platform's system-management value object gbu.vo.sm.SystemUserManagerVO. */
package gbu.vo.sm;

public class SystemUserManagerVO {
}
