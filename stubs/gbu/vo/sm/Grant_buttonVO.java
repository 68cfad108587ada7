/* Stands in for the platform's system-management value object gbu.vo.sm.Grant_buttonVO. */
package gbu.vo.sm;

public class Grant_buttonVO {
}
