/* Stands in for the platform's system-management value object gbu.vo.sm.OrgpowerVO. */
package gbu.vo.sm;

public class OrgpowerVO {
}
