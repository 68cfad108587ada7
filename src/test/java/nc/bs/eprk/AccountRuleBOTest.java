/*
 * Checks two account-rule behaviours against one in-memory database that Main.login opens once for
 * the class. Editing an org's vesting rule is refused while a vesting-type task of that org is
 * unfinished, and a new rule set refers to the group's plan. Both tests share the static
 * JdbcTemplate, so rows one test inserts stay visible to the other.
 */
package nc.bs.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gbu.vo.foundation.BusinessException;

import nc.ui.eprk.Main;
import nc.vo.eprk.enumtype.Rule_level;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class AccountRuleBOTest {

	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void login() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:accountrulebo", "admin").getDataSource());
	}

	@Test
	public void vestingRuleIsRefusedWhileVestingBusinessIsUnderWay() {
		AccountRuleBO bo = new AccountRuleBO();
		String org = "0001AA10000000000A01";
		// This first call, made before any task rows exist, must pass; it shows that the refusal
		// below comes only from the inserted tasks.
		bo.canEdit(org, Rule_level.ORG_LEVEL.getShort(), "0001AA10000000000R02");
		jdbc.execute("insert into eprk_info_manage (pk_info_manage, pk_businesstype, serial_no, billstatus) values ('I1', 'Keep', 'S7', 4),"
				+ " ('I2', 'PersonOut', 'S8', 9);"
				+ "insert into eprk_keep (pk_keep, pk_info_manage, pk_org) values ('K1', 'I1', '0001AA10000000000A01');"
				+ "insert into eprk_person_out (pk_person_out, pk_info_manage, pk_org) values ('O1', 'I2', '0001AA10000000000A01')");
		try {
			bo.canEdit(org, Rule_level.ORG_LEVEL.getShort(), "0001AA10000000000R02");
			fail();
		} catch (BusinessException e) {
			assertEquals("机构有未完成的归属业务（人员保留、人员转出、领取、内部转移），采集流水号：S7，不允许修改归属规则！", e.getMessage());
		}
		// Setting I1 to billstatus 5 releases it. I2, with billstatus 9, is not named in the
		// message above, so the last call must pass.
		jdbc.update("update eprk_info_manage set billstatus = 5 where pk_info_manage = 'I1'");
		bo.canEdit(org, Rule_level.ORG_LEVEL.getShort(), "0001AA10000000000R02");
	}

	@Test
	public void newRulesBelongToTheGroupsPlan() {
		assertEquals("0001AA10000000000P01 P0001", new RuleSetBO().getGroupPlanRef().getPk() + " " + new RuleSetBO().getGroupPlanRef().getCode());
	}
}
