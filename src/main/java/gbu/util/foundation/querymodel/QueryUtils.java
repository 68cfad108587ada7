/*
 * Builds a QueryDefVO, with its field and column lists, from an XML query definition on the
 * classpath. It uses one XStream that the static block configures once, before any call can parse.
 */
package gbu.util.foundation.querymodel;

import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.querymodel.QueryDefVO;
import gbu.vo.foundation.querymodel.QueryFieldVO;

import java.io.IOException;
import java.io.InputStream;

import com.thoughtworks.xstream.XStream;

/** Reads report query definitions (classpath XML: querydef attributes id/name/paramrepairClass, field and column elements, sql). */
public class QueryUtils {

	private static final XStream XSTREAM = new XStream();
	static {
		// Lets XStream create only these two VO classes when reading the XML.
		XSTREAM.allowTypes(new Class[] { QueryDefVO.class, QueryFieldVO.class });
		XSTREAM.alias("querydef", QueryDefVO.class);
		XSTREAM.alias("field", QueryFieldVO.class);
		// These properties come from XML attributes, not child elements.
		XSTREAM.useAttributeFor(QueryDefVO.class, "id");
		XSTREAM.useAttributeFor(QueryDefVO.class, "name");
		XSTREAM.useAttributeFor(QueryDefVO.class, "paramrepairClass");
		XSTREAM.useAttributeFor(QueryFieldVO.class, "name");
		XSTREAM.useAttributeFor(QueryFieldVO.class, "label");
		XSTREAM.useAttributeFor(QueryFieldVO.class, "type");
		XSTREAM.useAttributeFor(QueryFieldVO.class, "ref");
		XSTREAM.useAttributeFor(QueryFieldVO.class, "enumtype");
		// Repeated field and column elements go straight into the fields and columns lists, with
		// no wrapping element; both kinds become QueryFieldVO.
		XSTREAM.addImplicitCollection(QueryDefVO.class, "fields", "field", QueryFieldVO.class);
		XSTREAM.addImplicitCollection(QueryDefVO.class, "columns", "column", QueryFieldVO.class);
	}

	public static QueryDefVO xml2QueryDef(String resource) {
		InputStream in = QueryUtils.class.getClassLoader().getResourceAsStream(resource);
		// A missing resource is reported with its path.
		if (in == null)
			throw new BusinessException("查询定义不存在：" + resource);
		try {
			return (QueryDefVO) XSTREAM.fromXML(in);
		} finally {
			// The stream is closed whether or not parsing fails; an error on closing is ignored.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
