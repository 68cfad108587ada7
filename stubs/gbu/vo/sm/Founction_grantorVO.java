/* Stands in for the platform's system-management value object gbu.vo.sm.Founction_grantorVO. */
package gbu.vo.sm;

public class Founction_grantorVO {
}
