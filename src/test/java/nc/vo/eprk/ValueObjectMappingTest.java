/*
 * Checks that each writable entity class of `nc.vo.eprk` mapped in Hibernate survives a save and a
 * load through `BaseBusinessBO`. After logging into a new H2 database, the test stores the rows
 * that lookup references are read from. It then walks the session factory's class metadata. `fill`
 * builds a fully set instance of each class, including a saved or looked-up entity for each
 * reference and one child in each set. The loaded copy is compared property by property with
 * `same`, and exactly 43 classes must be checked.
 */
package nc.vo.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.util.SessionContext;
import gbu.vo.foundation.base.ArraySet;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import nc.ui.eprk.Main;

import org.hibernate.EntityMode;
import org.hibernate.SessionFactory;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.type.CollectionType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Every mapped VO saves and loads again, with its child sets and its references, through BaseBusinessBO. */
public class ValueObjectMappingTest {

	private BaseBusinessBO bo = new BaseBusinessBO();
	/**
	 * Set in the test before `fill` and `same` use it.
	 */
	private SessionFactory sf;

	@Test
	public void everyMappedVoSavesAndLoadsWithChildrenAndRefs() throws Exception {
		SessionContext ctx = Main.login("jdbc:h2:mem:vomapping", "admin");
		sf = ctx.getSessionFactory();
		// Lookup entities whose class name contains `refvo` are never created by `fill`; it takes
		// the first stored row, so each needs a row here.
		new JdbcTemplate(ctx.getDataSource()).execute("insert into eprk_level values ('L1', '01', '一级', '0001');"
				+ "insert into eprk_corp_dept values ('D1', '财务部', '0001');"
				+ "insert into eprk_custom_refdata values ('R1', null, '自定义值');"
				+ "insert into eprk_industry (pk_industry, code, name) values ('I1', '01', '金融');"
				+ "insert into eprk_invest_comb values ('F1', 'F01', '稳健组合');"
				+ "insert into eprk_keep_plan (pk_keep_plan, keep_plan_name, in_acc_bank) values ('K1', '保留计划', '0001AA10000000000B01');"
				+ "insert into eprk_rule_set (pk_rule_set, rule_no, rule_name) values ('S1', '01', '规则');"
				+ "insert into eprk_person (pk_person, pk_org, name) values ('P1', '0001', '张三')");
		int checked = 0;
		for (Iterator it = sf.getAllClassMetadata().values().iterator(); it.hasNext();) {
			ClassMetadata meta = (ClassMetadata) it.next();
			Class c = meta.getMappedClass(EntityMode.POJO);
			// Skips classes mapped outside `nc.vo.eprk`, `refvo` lookup classes and entities the
			// persister marks immutable.
			if (c == null || !c.getName().startsWith("nc.vo.eprk.") || c.getName().contains("refvo") || !((EntityPersister) meta).isMutable()) {
				continue;
			}
			Object saved = bo.save(fill(c, null));
			// The identifier is cast to `String`, so every checked class must use a string key.
			Object loaded = bo.load(c, (String) meta.getIdentifier(saved, EntityMode.POJO));
			assertNotNull(c.getName(), loaded);
			String[] props = meta.getPropertyNames();
			for (int i = 0; i < props.length; i++) {
				Object want = meta.getPropertyValue(saved, props[i], EntityMode.POJO);
				Object got = meta.getPropertyValue(loaded, props[i], EntityMode.POJO);
				assertTrue(c.getName() + "." + props[i] + ": " + want + " / " + got, same(meta.getPropertyType(props[i]), want, got));
			}
			checked++;
		}
		// A fixed count makes the test fail when a class drops out of the mapping or is added to
		// it.
		assertEquals(43, checked);
	}

	/** A VO with every property set: values, references to stored rows, one child in each set. */
	private Object fill(Class c, Object parent) throws Exception {
		// Each mapped class needs a public no-argument constructor.
		Object vo = c.newInstance();
		ClassMetadata meta = sf.getClassMetadata(c);
		String[] props = meta.getPropertyNames();
		for (int i = 0; i < props.length; i++) {
			Type t = meta.getPropertyType(props[i]);
			Class r = t.getReturnedClass();
			Object v;
			if (t.isCollectionType()) {
				String child = ((CollectionType) t).getElementType((SessionFactoryImplementor) sf).getName();
				Set set = new ArraySet();
				// The child is built with this VO as its parent, so the child's reference back to
				// its owner points at this instance.
				set.add(fill(Class.forName(child), vo));
				v = set;
			} else if (t.isEntityType()) {
				// A reference takes the parent when the type matches, the first stored row for a
				// `refvo` type, or else a newly filled and saved entity.
				v = parent != null && r.isInstance(parent) ? parent
						: r.getName().contains("refvo") ? bo.query("from " + r.getName()).get(0) : bo.save(fill(r, null));
			} else {
				// Each non-reference property gets a fixed value by type: "1", 1, 0.25 or true.
				// Any other type gets the two bytes `{1, 2}`.
				v = r == String.class ? "1" : r == Short.class ? Short.valueOf((short) 1) : r == Integer.class ? Integer.valueOf(1)
						: r == BigDecimal.class ? new BigDecimal("0.25") : r == Boolean.class ? (Object) Boolean.TRUE : new byte[] { 1, 2 };
			}
			meta.setPropertyValue(vo, props[i], v, EntityMode.POJO);
		}
		return vo;
	}

	private boolean same(Type t, Object want, Object got) {
		if (t.isCollectionType()) {
			// Sets are compared only by size, one child on each side.
			return ((Collection) got).size() == 1 && ((Collection) want).size() == 1;
		}
		if (t instanceof EntityType) {
			String name = ((EntityType) t).getAssociatedEntityName();
			// References are compared by the identifier of the associated entity, not by instance.
			return got != null && sf.getClassMetadata(name).getIdentifier(want, EntityMode.POJO)
					.equals(sf.getClassMetadata(name).getIdentifier(got, EntityMode.POJO));
		}
		if (want instanceof BigDecimal) {
			// `compareTo` ignores scale, so 0.25 matches 0.2500 read back from a column of greater
			// scale, where `equals` would not.
			return ((BigDecimal) want).compareTo((BigDecimal) got) == 0;
		}
		return want instanceof byte[] ? Arrays.equals((byte[]) want, (byte[]) got) : want.equals(got);
	}
}
