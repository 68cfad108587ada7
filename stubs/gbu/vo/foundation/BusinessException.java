/*
 * Stand-in for the platform's business exception: unchecked, carries the message shown to the user.
 */
package gbu.vo.foundation;

public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
