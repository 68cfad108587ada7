/*
 * Stand-in for the platform's mail helper (gbu.bs.foundation.ext.EmailUtil): getMailSeqno() hands out
 * the next mail package sequence number (counted in this JVM).
 */
package gbu.bs.foundation.ext;

import java.util.concurrent.atomic.AtomicLong;

public class EmailUtil {

	private static final AtomicLong SEQNO = new AtomicLong();

	public static long getMailSeqno() {
		return SEQNO.incrementAndGet();
	}
}
