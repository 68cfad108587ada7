package nc.bs.eprk;

import gbu.bs.foundation.SimpleBusinessBO;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.PersoninfoAlter;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Personinfo_alterVO;
import nc.vo.eprk.Personinfo_alter_bVO;

/**
 * 一般信息变更: a change of a person's general data holds his data as it is to be (the header) and one change row for
 * each field that differs from his data as it was (项目, 变更前, 变更后, the field's name). When the task is answered
 * the person takes the new value of each changed field.
 */
public class PersoninfoAlterBO extends PersonBusinessBO implements PersoninfoAlter {

	private static final String[] EXPORT_LABELS = { "姓名", "证件号码", "变更项目", "变更前", "变更后", "变更日期" };

	public String checkRuleParamHasSet(Personinfo_alterVO vo) {
		Object org = vo.get("pk_org");
		return PersonRuleParams.missing(this, org == null ? null : org.toString(), vo);
	}

	/** The custom fields of a person in the login org's group: rows custom_name, field_name. */
	public List getCustomInfo() {
		return getJdbcTemplate().queryForList("select custom_name, field_name from eprk_custom_field where pk_org = ? and pk_businesstype = 'Person'"
				+ " order by field_order", new Object[] { getGroup_org(getClientENV().getPk_org()) });
	}

	/** The change rows of a task's changes as a workbook (.xls): the person, the item, the values before and after. */
	public byte[] exportChangeField(String pk_info_manage) {
		List rows = getJdbcTemplate().queryForList("select p.name, p.identity_no, b.alter_item, b.alter_pre, b.alter_sub, b.alter_date"
				+ " from eprk_personinfo_alter_b b join eprk_personinfo_alter a on a.pk_personinfo_alter = b.pk_personinfo_alter"
				+ " join eprk_person p on p.pk_person = a.pk_person where a.pk_info_manage = ? order by p.name, b.alter_item",
				new Object[] { pk_info_manage });
		return SubmitUtil.getWorkbook("一般信息变更变更项", EXPORT_LABELS,
				new String[] { "name", "identity_no", "alter_item", "alter_pre", "alter_sub", "alter_date" }, rows);
	}

	/**
	 * A change is saved with the time it was made (变更时间); a new one without change rows (an imported one) is
	 * completed as the screen does it: the fields it leaves empty keep the person's data, and each field it gives
	 * otherwise becomes a change row.
	 */
	public <T> T save(T vo) {
		if (vo instanceof Personinfo_alterVO && ((Personinfo_alterVO) vo).getPk_person() != null) {
			if (((Personinfo_alterVO) vo).get("operate_time") == null) {
				setProperty(vo, "operate_time", new SimpleDateFormat("HH:mm:ss").format(new Date()));
			}
			Set rows = ((Personinfo_alterVO) vo).getPersoninfo_alter_bset();
			if (((Personinfo_alterVO) vo).getPrimaryKey() == null && (rows == null || rows.isEmpty())) {
				complete((Personinfo_alterVO) vo);
			}
		}
		return super.save(vo);
	}

	private void complete(Personinfo_alterVO vo) {
		PersonVO person = (PersonVO) load(PersonVO.class, vo.getPk_person().getPk());
		BillDef def = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(
				new SimpleBusinessBO().getBillDef("PersoninfoAlter", "PersoninfoAlter", null));
		Set rows = new ArraySet();
		setProperty(vo, "pk_org", person.getPk_org());
		for (FormItemDef item : def.getFormDefs()[0].getFormItemDefs()) {
			String f = item.getField();
			if ("Table".equals(item.getFormItemType()) || f.startsWith("pk_person") || f.equals("pk_org")) {
				continue;
			}
			Object before = property(person, f);
			Object after = property(vo, f);
			if (after == null) {
				setProperty(vo, f, before);
				continue;
			}
			FieldDef fd = def.getFieldDefSources()[0].getFieldDef(f);
			String pre = text(fd, before);
			String sub = text(fd, after);
			if (!pre.equals(sub)) {
				Personinfo_alter_bVO b = new Personinfo_alter_bVO();
				b.setPk_personinfo_alter(vo);
				b.setAlter_item(fd.getLabel());
				b.setAlter_field(f);
				b.setAlter_pre(pre);
				b.setAlter_sub(sub);
				b.setAlter_date(getWorkday());
				rows.add(b);
			}
		}
		vo.setPersoninfo_alter_bset(rows);
	}

	/**
	 * A value as a change row shows it (of a person here, of a payment on 支付信息修改): a code by its label, a reference
	 * by its name, a number without trailing zeros.
	 */
	static String text(FieldDef fd, Object v) {
		if (v == null) {
			return "";
		}
		if (fd != null && fd.getParameter() != null) {
			try {
				String label = EnumUtil.getLabel(Class.forName(fd.getParameter()), v);
				return label == null ? v.toString() : label;
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		if (v instanceof AbstractRefDataVO) {
			return ((AbstractRefDataVO) v).getName();
		}
		if (v instanceof BigDecimal) {
			return new DecimalFormat("################.########").format(((BigDecimal) v).doubleValue());
		}
		return v.toString().trim();
	}

	/** The persons of the changes of an answered task take the new value of each changed field. */
	public void takeEffect(Info_manageVO info) {
		List alters = getHibernateTemplate().find(InfoManageBO.rowsOf(Personinfo_alterVO.class), info.getPk_info_manage());
		for (Object o : alters) {
			Personinfo_alterVO alter = (Personinfo_alterVO) o;
			PersonVO person = (PersonVO) load(PersonVO.class, alter.getPk_person().getPk());
			for (Iterator it = alter.getPersoninfo_alter_bset().iterator(); it.hasNext();) {
				String field = (String) ((Personinfo_alter_bVO) it.next()).get("alter_field");
				if (field != null) {
					setProperty(person, field, property(alter, field));
				}
			}
			super.save(person);
		}
	}
}
