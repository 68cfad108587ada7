/* Stands in for the platform's system-management value object gbu.vo.sm.GroupVO. */
package gbu.vo.sm;

public class GroupVO {
}
