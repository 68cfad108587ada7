/*
 * Holds one application batch record. It has its key, apply and serial numbers, org and business
 * type references, operator and time fields, a process status and upload flag, and the
 * contribution period. It also has the processor's contact and identity data and four file
 * attachments. Each attachment pairs a file name with a byte array, and some also have a path.
 * Accessors cover only part of the fields: sum_blob and both confirm files, for example, have no
 * getter or setter in this class.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 业务汇总 (an application batch of info records) */
public class Business_sumVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_business_sum;
	private String business_apply_no;
	private String sum_serialno;
	private String apply_serialno;
	private OrgRefVO pk_org;
	private BusinesstypeSupRefVO pk_businesstype;
	/**
	 * operate_date, operate_time and ts are plain Strings; nothing here parses or orders them.
	 */
	private String operate_date;
	private String operate_time;
	private String pk_operator;
	private Short sum_process_status;
	/**
	 * A Short code, not a Boolean, despite the is prefix; its accessors keep the camel-case name
	 * isUpload.
	 */
	private Short isUpload;
	private String contr_period;
	private String processor;
	private String processor_phone;
	/**
	 * Reference VO for the processor's identity document type, paired with the String
	 * processor_identity_no.
	 */
	private Identity_typeRefVO processor_identitytype;
	private String processor_identity_no;
	private String ts;
	private String blob_filename;
	/**
	 * Byte arrays are stored and returned as the same array reference, with no copy. A caller that
	 * changes an array after setting it also changes this record.
	 */
	private byte[] sum_blob;
	private String blob_filepath;
	private String confirm_filename;
	private byte[] confirm_blob;
	private String confirm_filename2;
	private byte[] confirm_blob2;
	private String other_blobname;
	/**
	 * Read and written through getOther_blobbytes and setOther_blobbytes, whose names differ from
	 * the field.
	 */
	private byte[] other_blob;
	private String other_blob_filepath;
	private String submit_blobname;
	/**
	 * Two setters write this field: setSubmit_blob and setSubmit_blobbytes do the same assignment,
	 * and getSubmit_blobbytes reads it back.
	 */
	private byte[] submit_blob;
	private String submit_filepath;

	public String getPk_business_sum() {
		return pk_business_sum;
	}

	public String getBusiness_apply_no() {
		return business_apply_no;
	}

	public String getApply_serialno() {
		return apply_serialno;
	}

	public void setApply_serialno(String apply_serialno) {
		this.apply_serialno = apply_serialno;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public BusinesstypeSupRefVO getPk_businesstype() {
		return pk_businesstype;
	}

	public Short getSum_process_status() {
		return sum_process_status;
	}

	public Short getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(Short isUpload) {
		this.isUpload = isUpload;
	}

	public String getContr_period() {
		return contr_period;
	}

	public void setContr_period(String contr_period) {
		this.contr_period = contr_period;
	}

	public String getProcessor() {
		return processor;
	}

	public void setProcessor(String processor) {
		this.processor = processor;
	}

	public String getProcessor_phone() {
		return processor_phone;
	}

	public void setProcessor_phone(String processor_phone) {
		this.processor_phone = processor_phone;
	}

	public Identity_typeRefVO getProcessor_identitytype() {
		return processor_identitytype;
	}

	public void setProcessor_identitytype(Identity_typeRefVO processor_identitytype) {
		this.processor_identitytype = processor_identitytype;
	}

	public String getProcessor_identity_no() {
		return processor_identity_no;
	}

	public void setProcessor_identity_no(String processor_identity_no) {
		this.processor_identity_no = processor_identity_no;
	}

	public String getBlob_filename() {
		return blob_filename;
	}

	public String getOther_blobname() {
		return other_blobname;
	}

	public void setOther_blobname(String other_blobname) {
		this.other_blobname = other_blobname;
	}

	public byte[] getOther_blobbytes() {
		return other_blob;
	}

	public void setOther_blobbytes(byte[] other_blob) {
		this.other_blob = other_blob;
	}

	public void setOther_blob_filepath(String other_blob_filepath) {
		this.other_blob_filepath = other_blob_filepath;
	}

	public String getSubmit_blobname() {
		return submit_blobname;
	}

	public void setSubmit_blobname(String submit_blobname) {
		this.submit_blobname = submit_blobname;
	}

	public void setSubmit_blob(byte[] submit_blob) {
		this.submit_blob = submit_blob;
	}

	public byte[] getSubmit_blobbytes() {
		return submit_blob;
	}

	public void setSubmit_blobbytes(byte[] submit_blob) {
		this.submit_blob = submit_blob;
	}

	public void setSubmit_filepath(String submit_filepath) {
		this.submit_filepath = submit_filepath;
	}
}
