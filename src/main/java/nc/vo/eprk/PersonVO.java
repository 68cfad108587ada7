/*
 * Holds one plan member. It keeps the org and initial org, a linked info record, name and codes,
 * an identity document, gender and life dates, person, contribution and account statuses, a level
 * reference as person type, a department, contact details, last wage, and retirement and
 * adjustment ages. It also has ten slots each of free text, number, date and custom reference
 * data. Three raw Sets hang off the person for contributions, beneficiaries and funds. Setters
 * exist for the org, identity type, the three statuses, data source, bill and data statuses and
 * the Sets; other fields can only be read through this class, if at all.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.CorpDeptRefVO;
import nc.vo.eprk.refvo.Custom_refdataRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.LevelRefVO;

/** 人员 (a plan member) */
public class PersonVO extends ParentValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_person;
	/**
	 * pk_org is a reference object but init_org a plain string, so the two cannot be compared
	 * directly.
	 */
	private OrgRefVO pk_org;
	private String init_org;
	/**
	 * Holds the whole Info_manageVO, so the linked record's own fields are reachable from the
	 * person.
	 */
	private Info_manageVO pk_info_manage;
	private String name;
	private String code;
	private String plan_code;
	private String out_code;
	private String customer_no;
	/**
	 * The document type is a reference and the number is free text; this class checks neither
	 * against the other.
	 */
	private Identity_typeRefVO pk_identity_type;
	private String identity_no;
	private Short gender;
	/**
	 * Dates are stored as strings; comparing them as strings orders them correctly only when all
	 * share one fixed-width format.
	 */
	private String birthday;
	private String employed_date;
	private String join_date;
	private String join_plan_date;
	private String effect_date;
	private String disable_date;
	/**
	 * person_status and contr_status are Short codes while account_status is a String; all three
	 * have setters, but only contr_status has a getter.
	 */
	private Short person_status;
	private Short contr_status;
	private String account_status;
	/**
	 * Integer, unlike the Short status codes, and can only be written here.
	 */
	private Integer data_source;
	/**
	 * Person type is held as a level reference object, not as a code.
	 */
	private LevelRefVO person_type;
	private CorpDeptRefVO pk_corp_dept;
	private String telephone;
	private String email;
	private String address;
	private String postcode;
	/**
	 * BigDecimal, so the wage keeps exact decimal places.
	 */
	private BigDecimal last_wage_sum;
	/**
	 * Ages and a year as boxed Integer; null means unset and must not be unboxed into arithmetic.
	 */
	private Integer retire_age;
	private Integer ajust_age;
	private Integer ajust_year;
	private Short join_status;
	private String memo;
	/**
	 * Ten free-text slots, each with a getter and no setter.
	 */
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
	/**
	 * Ten numeric slots as BigDecimal, each with a getter and no setter.
	 */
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
	/**
	 * Ten date slots held as strings.
	 */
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
	/**
	 * Ten slots that reference custom reference data, each with a getter.
	 */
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
	private Short billstatus;
	private Short datastatus;
	/**
	 * Child collections as raw Sets, so element types are not checked at compile time.
	 */
	private Set person_contrset;
	private Set person_beneficiaryset;
	private Set person_fundset;

	public String getPk_person() {
		return pk_person;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public Identity_typeRefVO getPk_identity_type() {
		return pk_identity_type;
	}

	public void setPk_identity_type(Identity_typeRefVO pk_identity_type) {
		this.pk_identity_type = pk_identity_type;
	}

	public String getIdentity_no() {
		return identity_no;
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

	public String getEffect_date() {
		return effect_date;
	}

	public void setPerson_status(Short person_status) {
		this.person_status = person_status;
	}

	public Short getContr_status() {
		return contr_status;
	}

	public void setContr_status(Short contr_status) {
		this.contr_status = contr_status;
	}

	public void setAccount_status(String account_status) {
		this.account_status = account_status;
	}

	public void setData_source(Integer data_source) {
		this.data_source = data_source;
	}

	public LevelRefVO getPerson_type() {
		return person_type;
	}

	public CorpDeptRefVO getPk_corp_dept() {
		return pk_corp_dept;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getPostcode() {
		return postcode;
	}

	public BigDecimal getLast_wage_sum() {
		return last_wage_sum;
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

	public Short getJoin_status() {
		return join_status;
	}

	public String getChar_define1() {
		return char_define1;
	}

	public String getChar_define2() {
		return char_define2;
	}

	public String getChar_define3() {
		return char_define3;
	}

	public String getChar_define4() {
		return char_define4;
	}

	public String getChar_define5() {
		return char_define5;
	}

	public String getChar_define6() {
		return char_define6;
	}

	public String getChar_define7() {
		return char_define7;
	}

	public String getChar_define8() {
		return char_define8;
	}

	public String getChar_define9() {
		return char_define9;
	}

	public String getChar_define10() {
		return char_define10;
	}

	public BigDecimal getNum_define1() {
		return num_define1;
	}

	public BigDecimal getNum_define2() {
		return num_define2;
	}

	public BigDecimal getNum_define3() {
		return num_define3;
	}

	public BigDecimal getNum_define4() {
		return num_define4;
	}

	public BigDecimal getNum_define5() {
		return num_define5;
	}

	public BigDecimal getNum_define6() {
		return num_define6;
	}

	public BigDecimal getNum_define7() {
		return num_define7;
	}

	public BigDecimal getNum_define8() {
		return num_define8;
	}

	public BigDecimal getNum_define9() {
		return num_define9;
	}

	public BigDecimal getNum_define10() {
		return num_define10;
	}

	public String getDate_define1() {
		return date_define1;
	}

	public String getDate_define2() {
		return date_define2;
	}

	public String getDate_define3() {
		return date_define3;
	}

	public String getDate_define4() {
		return date_define4;
	}

	public String getDate_define5() {
		return date_define5;
	}

	public String getDate_define6() {
		return date_define6;
	}

	public String getDate_define7() {
		return date_define7;
	}

	public String getDate_define8() {
		return date_define8;
	}

	public Custom_refdataRefVO getPk_define1() {
		return pk_define1;
	}

	public Custom_refdataRefVO getPk_define2() {
		return pk_define2;
	}

	public Custom_refdataRefVO getPk_define3() {
		return pk_define3;
	}

	public Custom_refdataRefVO getPk_define4() {
		return pk_define4;
	}

	public Custom_refdataRefVO getPk_define5() {
		return pk_define5;
	}

	public Custom_refdataRefVO getPk_define6() {
		return pk_define6;
	}

	public Custom_refdataRefVO getPk_define7() {
		return pk_define7;
	}

	public Custom_refdataRefVO getPk_define8() {
		return pk_define8;
	}

	public Custom_refdataRefVO getPk_define9() {
		return pk_define9;
	}

	public Custom_refdataRefVO getPk_define10() {
		return pk_define10;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	/**
	 * Returns the stored Set itself, so a caller that adds to it changes this person.
	 */
	public Set getPerson_contrset() {
		return person_contrset;
	}

	/**
	 * Replaces the whole Set rather than merging into it; passing null drops the collection.
	 */
	public void setPerson_contrset(Set person_contrset) {
		this.person_contrset = person_contrset;
	}

	public Set getPerson_beneficiaryset() {
		return person_beneficiaryset;
	}

	public void setPerson_beneficiaryset(Set person_beneficiaryset) {
		this.person_beneficiaryset = person_beneficiaryset;
	}

	public Set getPerson_fundset() {
		return person_fundset;
	}

	public void setPerson_fundset(Set person_fundset) {
		this.person_fundset = person_fundset;
	}
}
