/*
 * Stand-in for the platform's simple service: serves the bill definitions, billdef/<name>_<businesstype>.xml or
 * billdef/<name>.xml from the classpath.
 */
package gbu.bs.foundation;

import gbu.itf.foundation.SimpleBusiness;
import gbu.vo.foundation.BusinessException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SimpleBusinessBO extends BaseBusinessBO implements SimpleBusiness {

	public String getBillDef(String billDefName, String businesstype, String pk_org) {
		InputStream in = businesstype == null ? null : getClass().getResourceAsStream("/billdef/" + billDefName + "_" + businesstype + ".xml");
		if (in == null) {
			in = getClass().getResourceAsStream("/billdef/" + billDefName + ".xml");
		}
		if (in == null) {
			throw new BusinessException("单据模板未定义：" + billDefName);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new BusinessException("单据模板无法读取：" + billDefName);
		}
	}
}
