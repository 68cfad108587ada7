/* Stands in for the platform's system-management value object gbu.vo.sm.Founction_grant_groupVO. */
package gbu.vo.sm;

public class Founction_grant_groupVO {
}
