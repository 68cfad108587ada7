/*
 * Checks that OracleDataSource lets Oracle hierarchical SQL run on H2. The cases are START
 * WITH/CONNECT BY inside an IN subquery, a WHERE placed before the hierarchy with PRIOR on the
 * right-hand side, and CONNECT_BY_ROOT. The same words inside a string literal must stay text.
 */
package gbu.bs.foundation.db;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class ConnectByRewriterTest {

	private final JdbcTemplate jdbc;

	public ConnectByRewriterTest() throws Exception {
		// Each test instance opens the named in-memory database through OracleDataSource; the
		// queries walk the sm_org rows found there.
		jdbc = new JdbcTemplate(new OracleDataSource("jdbc:h2:mem:connectby"));
	}

	/**
	 * Sorts the single-column result so the assertions don't depend on the row order the rewritten
	 * query yields.
	 */
	private List<String> orgs(String sql) {
		List<String> list = jdbc.queryForList(sql, String.class);
		Collections.sort(list);
		return list;
	}

	@Test
	public void subtreeInsideAnInList() {
		assertEquals("[0001AA10000000000A01, 0001AA10000000000A11]", orgs("select o.pk_org from sm_org o where o.pk_org in "
				+ "(select pk_org from sm_org so start with so.pk_org = '0001AA10000000000A01' connect by prior so.pk_org = so.parent_pk)"
				+ " order by o.pk_org").toString());
	}

	@Test
	public void whereAfterTheHierarchyAndPriorOnTheRight() {
		assertEquals("[0001AA10000000000A11]", orgs("select so1.pk_org from sm_org so1 where so1.org_level = 3 "
				+ "connect by so1.parent_pk = prior so1.pk_org start with so1.pk_org in (select pk_org from sm_org where org_level = 1)").toString());
	}

	@Test
	public void connectByRootGivesTheStartRow() {
		assertEquals("[0001]", orgs("select pk_org from sm_org o where o.pk_org in (select CONNECT_BY_ROOT pk_org root_org from sm_org so "
				+ "where so.pk_org='0001AA10000000000A11' start with so.parent_pk is null connect by prior so.pk_org = so.parent_pk)").toString());
	}

	@Test
	public void literalTextIsLeftAlone() {
		// The query against dual must run, and the literal comes back unchanged.
		assertEquals(Collections.singletonList("x connect by prior"), jdbc.queryForList("select 'x connect by prior' from dual", String.class));
	}
}
