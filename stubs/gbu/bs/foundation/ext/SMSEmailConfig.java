/*
 * Stand-in for the platform's SMS/e-mail settings (gbu.bs.foundation.ext.SMSEmailConfig), read from
 * smsemail.properties on the classpath (EMAIL_BATCH_PROCESS_NUMBER, EMAIL_TEMP_DIR).
 */
package gbu.bs.foundation.ext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SMSEmailConfig extends Properties {

	private static final long serialVersionUID = 1L;

	private static SMSEmailConfig instance;

	public static synchronized SMSEmailConfig getInstance() {
		if (instance == null) {
			instance = new SMSEmailConfig();
			try (InputStream in = SMSEmailConfig.class.getResourceAsStream("/smsemail.properties")) {
				instance.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("smsemail.properties", e);
			}
		}
		return instance;
	}
}
