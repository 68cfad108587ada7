/*
 * Empty interface: it declares no methods or constants, so implementing it adds no obligations.
 */
package nc.itf.sm;

public interface WorkflowInteface {
}
