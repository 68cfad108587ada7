/*
 * Stand-in for the platform's project settings (gbu.bs.foundation.util.PropertiesUtils): the properties of the
 * resource project.properties on the classpath (the FTP host the corporation files go to, the account servlet),
 * each overridable by a system property of the same name.
 */
package gbu.bs.foundation.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {

	public static Properties getProjectProperties() {
		Properties props = new Properties();
		try (InputStream in = PropertiesUtils.class.getResourceAsStream("/project.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("project.properties", e);
		}
		for (String key : props.stringPropertyNames()) {
			props.setProperty(key, System.getProperty(key, props.getProperty(key)));
		}
		return props;
	}
}
