/*
 * Stand-in for the platform's primary-key generator: 20-character keys like '0001AA1000000000IK7N'
 * ("0001AA" and 14 base-36 digits of a counter that starts from the clock, so keys stay unique across runs).
 * A key the VO already holds (set by the code) is kept.
 */
package gbu.bs.foundation.util;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

public class PkGenerator implements IdentifierGenerator {

	private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis() * 1000);

	public Serializable generate(SessionImplementor session, Object object) {
		Serializable pk = session.getEntityPersister(null, object).getIdentifier(object, session);
		if (pk != null && !"".equals(pk)) {
			return pk;
		}
		return newKey();
	}

	public static String newKey() {
		String digits = Long.toString(COUNTER.incrementAndGet(), 36).toUpperCase();
		return "0001AA" + "00000000000000".substring(digits.length()) + digits;
	}
}
