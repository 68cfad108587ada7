/* Stands in for the platform's system-management value object gbu.vo.sm.GrouppowerVO. */
package gbu.vo.sm;

public class GrouppowerVO {
}
