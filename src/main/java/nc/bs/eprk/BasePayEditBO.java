package nc.bs.eprk;

import gbu.bs.foundation.SimpleBusinessBO;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.BasePayEdit;
import nc.vo.eprk.BasePayEditVO;
import nc.vo.eprk.BasePayEdit_bVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayMonthsDrawModeVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.PersonStatus;

/**
 * 支付信息变更: changes of an answered payment's account, periods and draw modes (BasePayEdit tasks), made against the
 * person's last payment. Once the change is answered, the fields it changed (its change rows) and its draw-mode lines
 * take the place of the payment's.
 */
public class BasePayEditBO extends TaskBusinessBO implements BasePayEdit {

	/** "" when a payment's information may be changed: it is answered and its person still draws. */
	public String check(PayMonthsVO vo) {
		Info_manageVO info = vo.getPk_info_manage();
		if (info == null || !Info_status.BACK.getShort().equals(info.getInfo_status())) {
			return "该人员的支付信息尚未回执，不能修改！";
		}
		Short status = vo.getPk_person().getPerson_status();
		if (PersonStatus.DEAD.getShort().equals(status) || PersonStatus.RETIR_DRAW_OVER.getShort().equals(status)) {
			return "该人员已领取完毕，不能修改支付信息！";
		}
		return "";
	}

	/** The custom fields of the payment-information changes of the session's group. */
	public List getCustomInfo() {
		return getHibernateTemplate().find("from Custom_fieldVO vo where vo.pk_businesstype = ? and vo.pk_org = ? order by vo.field_order",
				new Object[] { "BasePayEdit", getClientENV().getValue("group_org") });
	}

	/**
	 * An imported change passes the mutex and is made against the person's last payment, which must allow it: the
	 * fields the file leaves empty keep the payment's values, those it changes are noted in change rows.
	 */
	public String checkImport(Object row, Info_manageVO info) {
		String error = super.checkImport(row, info);
		if (error != null && error.length() > 0) {
			return error;
		}
		BasePayEditVO edit = (BasePayEditVO) row;
		List draws = getHibernateTemplate().find("from PayMonthsVO vo where vo.pk_person.pk = ? order by vo.operate_date desc",
				edit.getPk_person().getPk());
		if (draws.isEmpty()) {
			return "该人员没有支付信息！";
		}
		PayMonthsVO draw = (PayMonthsVO) draws.get(0);
		error = check(draw);
		if (error.length() > 0) {
			return error;
		}
		edit.setPk_draw(draw.pk_pay_month);
		BillDef def = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(
				new SimpleBusinessBO().getBillDef("BasePayEdit", "BasePayEdit", getClientENV().getPk_org()));
		List names = Arrays.asList(getSessionContext().getSessionFactory().getClassMetadata(BasePayEditVO.class).getPropertyNames());
		Set changes = new ArraySet();
		for (Field f : PayMonthsVO.class.getFields()) {
			String name = f.getName();
			Object before = draw.get(name);
			if (Modifier.isStatic(f.getModifiers()) || !names.contains(name) || before instanceof Set || name.equals("pk_person")
					|| name.equals("pk_info_manage")) {
				continue;
			}
			Object after = edit.get(name);
			boolean same = after instanceof BigDecimal && before instanceof BigDecimal ? ((BigDecimal) after).compareTo((BigDecimal) before) == 0
					: after != null && after.equals(before);
			if (after == null) {
				setProperty(edit, name, before);
			} else if (!same && def.getFieldDefSources()[0].getFieldDef(name) != null) {
				FieldDef fd = def.getFieldDefSources()[0].getFieldDef(name);
				BasePayEdit_bVO change = new BasePayEdit_bVO();
				change.setPk_base_pay_edit(edit);
				change.setAlter_field(name);
				change.setAlter_item(fd.getLabel());
				change.setAlter_pre(PersoninfoAlterBO.text(fd, before));
				change.setAlter_sub(PersoninfoAlterBO.text(fd, after));
				change.setAlter_date(getWorkday());
				changes.add(change);
			}
		}
		edit.setBase_pay_edit_b(changes);
		return "";
	}

	/** The changes of an answered task take the place of their payments' fields and draw-mode lines. */
	public void takeEffect(Info_manageVO info) {
		for (Object o : getHibernateTemplate().find(InfoManageBO.rowsOf(BasePayEditVO.class), info.getPk_info_manage())) {
			BasePayEditVO edit = (BasePayEditVO) o;
			PayMonthsVO draw = (PayMonthsVO) load(PayMonthsVO.class, edit.getPk_draw());
			for (Object c : edit.getBase_pay_edit_b()) {
				String name = ((BasePayEdit_bVO) c).getAlter_field();
				try {
					PayMonthsVO.class.getField(name).set(draw, edit.get(name));
				} catch (NoSuchFieldException e) {
					// a field of the change only (none the payment has)
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			Set lines = (Set) edit.get("payMonthsDrawModeset");
			if (lines != null && !lines.isEmpty()) {
				draw.payMonthsDrawModeset.clear();
				for (Object l : lines) {
					PayMonthsDrawModeVO line = (PayMonthsDrawModeVO) l;
					PayMonthsDrawModeVO copy = new PayMonthsDrawModeVO();
					for (Field f : PayMonthsDrawModeVO.class.getFields()) {
						try {
							f.set(copy, f.get(line));
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
					copy.pk_draw_mode = null;
					copy.pk_draw = draw.pk_pay_month;
					copy.pk_info_manage = draw.pk_info_manage.getPk_info_manage();
					draw.payMonthsDrawModeset.add(copy);
				}
			}
			save(draw);
		}
	}
}
