/*
 * Holds the new values of one ordinary-information change for a person, with the changed fields
 * kept as Personinfo_alter_bVO items in personinfo_alter_bset. The change is tied to a business
 * task (pk_info_manage), an org and the person, and each is held as a reference object rather than
 * a bare key. Besides the item set, the class has getters for a handful of person fields and
 * setters for the two status codes. The other fields have no accessor in this class.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.CorpDeptRefVO;
import nc.vo.eprk.refvo.Custom_refdataRefVO;
import nc.vo.eprk.refvo.LevelRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 一般信息变更 (a change of a person's other data: the new values) */
public class Personinfo_alterVO extends ParentValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_personinfo_alter;
	/**
	 * The owning business task is held as a full Info_manageVO, not as a key string like
	 * pk_personinfo_alter.
	 */
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	private String code;
	/**
	 * Held as a Short code, so compare it with an enum's getShort() value, not with the enum
	 * object itself.
	 */
	private Short gender;
	/**
	 * These dates, like operate_time and the date_define fields, are plain strings, and nothing
	 * here checks their format or order.
	 */
	private String birthday;
	private String employed_date;
	private String join_date;
	private String join_plan_date;
	private String email;
	private String telephone;
	private String address;
	private String postcode;
	private LevelRefVO person_type;
	private CorpDeptRefVO pk_corp_dept;
	/**
	 * Ages and year counts are boxed Integers and may be null; unboxing a null one throws
	 * NullPointerException.
	 */
	private Integer retire_age;
	private Integer ajust_age;
	private Integer ajust_year;
	private BigDecimal last_wage_sum;
	private Short join_status;
	private String memo;
	private String operate_time;
	private String char_define1;
	private String char_define2;
	private String char_define3;
	private String char_define4;
	private String char_define5;
	private String char_define6;
	private String char_define7;
	private String char_define8;
	private String char_define9;
	private String char_define10;
	private BigDecimal num_define1;
	private BigDecimal num_define2;
	private BigDecimal num_define3;
	private BigDecimal num_define4;
	private BigDecimal num_define5;
	private BigDecimal num_define6;
	private BigDecimal num_define7;
	private BigDecimal num_define8;
	private BigDecimal num_define9;
	private BigDecimal num_define10;
	private String date_define1;
	private String date_define2;
	private String date_define3;
	private String date_define4;
	private String date_define5;
	private String date_define6;
	private String date_define7;
	private String date_define8;
	private String date_define9;
	private String date_define10;
	private Custom_refdataRefVO pk_define1;
	private Custom_refdataRefVO pk_define2;
	private Custom_refdataRefVO pk_define3;
	private Custom_refdataRefVO pk_define4;
	private Custom_refdataRefVO pk_define5;
	private Custom_refdataRefVO pk_define6;
	private Custom_refdataRefVO pk_define7;
	private Custom_refdataRefVO pk_define8;
	private Custom_refdataRefVO pk_define9;
	private Custom_refdataRefVO pk_define10;
	/**
	 * Both status fields take Short codes; for instance, Billstatus.DISCARD.getShort() yields 9.
	 */
	private Short billstatus;
	private Short datastatus;
	/**
	 * Raw Set of change items: element types are not checked, so callers must cast each element,
	 * and the field stays null until setPersoninfo_alter_bset runs.
	 */
	private Set personinfo_alter_bset;

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public Short getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getEmployed_date() {
		return employed_date;
	}

	public String getJoin_date() {
		return join_date;
	}

	public String getJoin_plan_date() {
		return join_plan_date;
	}

	public String getEmail() {
		return email;
	}

	public String getPostcode() {
		return postcode;
	}

	public Integer getRetire_age() {
		return retire_age;
	}

	public Integer getAjust_age() {
		return ajust_age;
	}

	public Integer getAjust_year() {
		return ajust_year;
	}

	public BigDecimal getLast_wage_sum() {
		return last_wage_sum;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public Set getPersoninfo_alter_bset() {
		return personinfo_alter_bset;
	}

	/**
	 * Replaces the reference only; each item's back link to this change is set separately through
	 * Personinfo_alter_bVO.setPk_personinfo_alter.
	 */
	public void setPersoninfo_alter_bset(Set personinfo_alter_bset) {
		this.personinfo_alter_bset = personinfo_alter_bset;
	}
}
