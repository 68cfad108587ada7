/*
 * A Swing management screen for corporation records that works through the `corporation` service
 * and `process(name, args)` calls. It creates new records with normal statuses, rejects saves that
 * change no editable field or hold bad contact data, and limits which characters some fields
 * accept. Submissions either save spreadsheet bytes to a local file, or zip text bytes in memory,
 * upload the archive by FTP and then report its path by HTTP from a background thread. Other
 * actions send attachments or feedback files, save a template, and mark records as affirmed. The
 * form definition is parsed from XML once and cached.
 */
package nc.ui.eprk;

import com.thoughtworks.xstream.XStream;

import gbu.bs.foundation.util.PropertiesUtils;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.FileChooserPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.FileUtils;
import gbu.util.foundation.FtpUtils;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nc.itf.eprk.Corporation;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

public class CorporationUI extends BaseManagerUI {

	/**
	 * Remote service behind validation, counts, submission data and affirmation; every action
	 * calls it without a null check, so it must be assigned before any of them run.
	 */
	public Corporation corporation;
	
	/**
	 * Used only by getBillDef to fetch the form definition XML.
	 */
	public transient SimpleBusiness simpleBusiness;
	
	/**
	 * Keys into the project properties; uploadFileToFtp reads the FTP settings, and URL_STR names
	 * the servlet address used by onSubmit and onAlterSubmit.
	 */
	public static final String FTP_FILE_PATH="ftpFilePath";
	public static final String FTP_HOST="ftpHost";
	public static final String FTP_PORT="ftpPort";
	public static final String FTP_USERNAME="ftpUsername";
	public static final String FTP_PASSWORD="ftpPassword";
	public static final String FTP_ENCODING="ftpEncoding";
	public static final String FTP_REMOTE="ftpRemote";
	public static final String URL_STR="AccountServletPath";
	
	@Override
	public String getBillDefName() {
		return "Corporation";
	}

	public String[] getValueFieldName() {
		return new String[] {"corp_no", "name"};
	}

	/**
	 * 创建新的表单对象
	 */
	@Override
	public Object newFormObject() {
		// Both statuses start as NORMAL, so a new record has not yet been through submission.
		CorporationVO corporationVO = new CorporationVO();
		corporationVO.setBillstatus(Billstatus.NORMAL.getShort());
		corporationVO.setDatastatus(Datastatus.NORMAL.getShort());
		return corporationVO;
	}

	/**
	 * 表单校验
	 */
	@Override
	public void validate() throws BusinessException {
		CorporationVO oldVo=(CorporationVO)billObject;
		CorporationVO newVo=(CorporationVO)getBillForm().getFormObject();
		// Only fields marked editable in the first field source are compared, across the items of
		// the first form definition.
		FormItemDef[] itemdefs=this.getBillDef().getFormDefs()[0].getFormItemDefs();
		boolean ismod=false;
		for(int i=0;i<itemdefs.length;i++){
			if(this.getBillDef().getFieldDefSources()[0].getFieldDef(itemdefs[i].getField()).isEditable()){
				Object o=oldVo.get(itemdefs[i].getField());
				Object n=newVo.get(itemdefs[i].getField());			
				// Two checks are needed so a change between null and a value counts in either
				// direction: old null and new "x" fails this test but passes the next.
				if(o!=null && !o.equals(n)){
					ismod=true;
					break;
				}
				if(n!=null && !n.equals(o)){
					ismod=true;
					break;
				}
			}
		}
		// Throwing here aborts the save when no editable field changed.
		if(!ismod){
			throw new BusinessException("页面没有修改，不需要保存");
		}
		Object postcode = this.getBillForm().getValue("postcode");
		// Errors are collected, so the user sees every problem in one message rather than one at a
		// time.
		StringBuffer errorMsg = new StringBuffer();

		String mobile = (String)this.getBillForm().getValue("mobile");
		if(mobile != null && !mobile.equals("")){
			// An empty mobile number is allowed; a non-empty one must be exactly 11 characters,
			// and setFieldState already limits the field to digits.
			if(mobile.length() != 11){
				errorMsg.append("[手机号码]长度必须为11位！\n");
			}
		}
		String email = (String)this.getBillForm().getValue("email");
		if(email != null && !email.equals("")){
			if(!(PublicCheck.checkEmailAddress(email))){
				errorMsg.append("[电子邮件]格式不正确！\n");
				
			}	
		}		
		// checkPostcode returns an empty string when the code is acceptable and an error message
		// otherwise, so it is called again to append that message.
		if(!"".equals(PublicCheck.checkPostcode((String)postcode))){
			errorMsg.append(PublicCheck.checkPostcode((String)postcode)+"\n");
		}
		
		// The service checks rule parameters for the new values; null or empty means nothing to
		// report.
		String rulewarnMess = corporation.checkRuleParamHasSet(newVo);
		if(rulewarnMess != null && !"".equals(rulewarnMess)){
			errorMsg.append(rulewarnMess+"\n");
		}
		
		if(errorMsg != null && !"".equals(errorMsg.toString())){
			throw new BusinessException(errorMsg.toString());
		}
	}

	@Override
	public void setFieldState() {
		// The code field gets letters and digits only while the form is editable; the mobile and
		// phone settings below are applied in every state.
		if (getBillForm().isEditable()) {
			UITextField code = (UITextField) getBillForm().getFormComponent("corp_no");
			code.setAllowAlphabetic(true);
			code.setAllowNumeric(true);
			code.setAllowOtherCharacter(false);
			code.setAllowUnicode(false);
		}
		
		//手机号码
		UITextField mobile = (UITextField) getBillForm().getFormComponent("mobile");
		mobile.setAllowAlphabetic(false);
		mobile.setAllowNumeric(true);
		mobile.setAllowOtherCharacter(false);
		mobile.setAllowUnicode(false);
		
		//电话
		UITextField phone = (UITextField) getBillForm().getFormComponent("phone");
		phone.setAllowAlphabetic(false);
		phone.setAllowNumeric(true);
		phone.setAllowUnicode(false);

	}
	
	@Override
	public String getInitWhere() {
		// Limits the query to organisations listed under the current root organisation whose
		// OrgSub entry has status BACK; the organisation key is placed inside quotes.
		String conditon = " vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '"
				+ getClientENV().getPk_org() +
				"' and sub.billstatus = " + Billstatus.BACK.getShort() + " ) ";
		return conditon;
	}

	public int getSubmitCorpNum(){
		return corporation.getSubmitCorpNum(getClientENV().getPk_org());
	}
	
	/**
	 * 单位信息提交  --旧版
	 */
	public void onSubmitOld(){
		
		// With nothing to submit the user is told and no save dialog appears.
		int needSubmitCorpNum = corporation.getSubmitCorpNum(getClientENV().getPk_org());
		if(needSubmitCorpNum == 0){
			this.show_MSG_DLG("没有需要导出的单位信息！");
			return;
		}
		String apply_no = corporation.getApply_no();
		
		// getDestPath returns an empty string on cancel and null when overwrite is declined;
		// isBlank covers both.
		String dest_path = getDestPath("客户树创建_维护_" + apply_no, "xls");
		if (StringUtils.isBlank(dest_path)) {
			return;
		}
		FileOutputStream fos = null;
		try {
			// The "submit" process returns the spreadsheet as bytes, written as is; the list is
			// queried again after success.
			Object newobj = process("submit", new Object[] {getClientENV().getPk_org(),apply_no });
			byte[] b = (byte[]) newobj;
			fos = new FileOutputStream(dest_path);
			fos.write(b);
			fos.flush();
			fos.close();
			this.show_MSG_DLG("下载成功!");
			onQuery();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
		} finally {			
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * 单位信息提交 --新版
	 */
	public void onSubmit(){
		String apply_no = corporation.getApply_no();
		// A null account model becomes 0; with apply_no "A1" and serial "S9" the archive is
		// "A1_0_S9.zip" holding "A1_0_S9.txt".
		Integer accModel = corporation.getAccModel()==null?0:corporation.getAccModel().intValue();
		String serial_no = corporation.getSerial_no();
		String fileName = apply_no+"_"+accModel+"_"+serial_no+".zip";			
		// The archive is built in memory in bos and never written to a local file.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = null;
		try {
			Object newobj = process("submitBoc", new Object[] {getClientENV().getPk_org(),apply_no, serial_no });
			Map resultMap = (Map) newobj;

			zip = new ZipOutputStream(bos);
			zip.putNextEntry(new ZipEntry(apply_no+"_"+accModel+"_"+serial_no+".txt"));
			// The text content comes from the result map under the key "Conrpotion".
			zip.write((byte[]) resultMap.get("Conrpotion"));
			zip.closeEntry();
			zip.flush();
			onQuery();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
			return;
		} finally {
			// Closing the zip writes its trailing directory, which must happen before
			// bos.toByteArray() below; if the close fails a dialog shows but the method still goes
			// on to upload.
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					this.show_MSG_DLG("下载失败!");
				}
			}
		}
		//获取企业账户信息
		Map map = corporation.getAccountCorpNo(getClientENV().getCurOrg().getPk());
		String accCorpNo = map.get("corp_customer_no").toString();
		String planCode = map.get("account_corp_no").toString();
		//上传文件
		String ftpFilePath = uploadFileToFtp(bos.toByteArray(),fileName);
		//通知BS端上传文件
		String url = PropertiesUtils.getProjectProperties().getProperty(URL_STR);
		// Parameters are appended without URL encoding, giving for example
		// "…?eventseq=S9&type=I01&filepath=/up/A1_0_S9.zip&custno=…&planno=…"; type I01 marks a
		// new submission.
		url=url+"?eventseq=" + serial_no
				+ "&type=" + "I01"
				+ "&filepath=" + ftpFilePath
				+ "&custno=" + accCorpNo
				+ "&planno=" + planCode;
		sendMessage(url,null);
	}
	
	/**
	 * 单位信息修改提交
	 */
	public void onAlterSubmit(){
		// Follows onSubmit except that the account model is always 0, "submitAlterBoc" gets no
		// serial number, and the notification type is I02.
		String apply_no = corporation.getApply_no();
		Integer accModel = 0;
		String serial_no = corporation.getSerial_no();
		String fileName = apply_no+"_"+accModel+"_"+serial_no+".zip";			
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = null;
		try {
			Object newobj = process("submitAlterBoc", new Object[] {getClientENV().getPk_org(),apply_no });
			Map resultMap = (Map) newobj;

			zip = new ZipOutputStream(bos);
			zip.putNextEntry(new ZipEntry(apply_no+"_"+accModel+"_"+serial_no+".txt"));
			zip.write((byte[]) resultMap.get("Conrpotion"));
			zip.closeEntry();
			zip.flush();
			onQuery();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
			return;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					this.show_MSG_DLG("下载失败!");
				}
			}
		}
		//获取企业账户信息
		Map map = corporation.getAccountCorpNo(getClientENV().getCurOrg().getPk());
		String accCorpNo = map.get("corp_customer_no").toString();
		String planCode = map.get("account_corp_no").toString();
		//上传文件
		String ftpFilePath = uploadFileToFtp(bos.toByteArray(),fileName);
		//通知BS端上传文件
		String url = PropertiesUtils.getProjectProperties().getProperty(URL_STR);
		url=url+"?eventseq=" + serial_no
				+ "&type=" + "I02"
				+ "&filepath=" + ftpFilePath
				+ "&custno=" + accCorpNo
				+ "&planno=" + planCode;
		sendMessage(url,null);
	}
	
	/**
	 * 发送消息到账管Servlet
	 * @param urlStr
	 * @param pk_business_sum
	 */
	public void sendMessage(String urlStr,String pk_business_sum){
		URL url = null;
        HttpURLConnection con = null;
        try {
            // Only creating the connection happens here, and its failure becomes a
            // BusinessException carrying the URL; the request itself is sent when the background
            // thread asks for the input stream, so this method returns at once.
            url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException("账管Servlet请求失败：url="+urlStr);
        }
        final HttpURLConnection finalCon = con;
        Thread th = new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = null;
                    int tryNum = 0;
                    String reMessage = "";
                    // With tryNum < 1 the body runs once; if getInputStream fails, continue
                    // re-tests the condition and the loop ends with in null and an empty reply.
                    while (in == null && tryNum < 1) {
                        try {
                            tryNum++;
                            in = finalCon.getInputStream();
                        } catch (IOException e) {//连接失败时重试
                            continue;
                        }
                        // Reads only as many bytes as available() reports at that moment, decoded
                        // with the platform default charset.
                        byte[] bytes = new byte[in.available()];
                        in.read(bytes);
                        reMessage = new String(bytes);
                    }
                    // The reply is only printed to the console, prefixed with the date as
                    // yyyyMMdd.
                    String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    System.out.println(today + "-账管返回信息：" + reMessage);
                    if(in != null && reMessage.indexOf("成功") != -1){
                    	
                    }
                } catch (IOException e) {// 读取返回信息失败处理
                    e.printStackTrace();
                } finally {
                    // The connection is disconnected whether reading succeeded or not.
                    finalCon.disconnect();
                }
            }
        });
        th.start();
	}
	/**
	 * 上传文件到FTP服务器
	 * @param local
	 * @param remote
	 */
	public String uploadFileToFtp(byte[] local, String remote) {
			
		// Settings are read from the project properties on every call; a missing or non-numeric
		// port throws NumberFormatException before the try, so it is not wrapped.
		String ftpFilePath = PropertiesUtils.getProjectProperties().getProperty(FTP_FILE_PATH);
		String host = PropertiesUtils.getProjectProperties().getProperty(FTP_HOST);
		Integer port = Integer.parseInt(PropertiesUtils.getProjectProperties().getProperty(FTP_PORT));
		String username = PropertiesUtils.getProjectProperties().getProperty(FTP_USERNAME);
		String password = PropertiesUtils.getProjectProperties().getProperty(FTP_PASSWORD);
		String encoding = PropertiesUtils.getProjectProperties().getProperty(FTP_ENCODING);
		FTPClient ftp;
		try {
			// Any failure to connect or upload is replaced by a BusinessException without its
			// cause.
			ftp = FtpUtils.getFTPClient(host, port, username, password, encoding, ftpFilePath, null, false);
			FtpUtils.uploadFile(ftp,remote, local,true);
		}catch(Exception e){
			throw new BusinessException("上传文件到ftp失败");
		}
		// Plain concatenation, so the configured path needs a trailing separator: "/up/" plus
		// "A1_0_S9.zip" gives "/up/A1_0_S9.zip".
		return ftpFilePath+remote;
	}
	
	
	/**
	 * 上传管理人附件
	 */
	public void onSubmitProcess(){
		String apply_no = corporation.getApply_no();
		JPanel panel1 = new JPanel();
		
		panel1.add(new JLabel("上传附件*："));
		FileChooserPane filePane = new FileChooserPane();	
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		panel1.add(filePane);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(panel1);
				
		// OK_OPTION and YES_OPTION share the same value in Swing, so this compares the OK button
		// correctly.
		if(JOptionPane.showConfirmDialog(this, panel, " 请选择要上传的文件 ", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null)!=JOptionPane.YES_OPTION){
			return;
		}
		File selectedFile = filePane.getSelectedFile();
		if (selectedFile == null) {
			this.show_MSG_DLG("没有选择要上传的文件");
			return;
		}
		// The whole file is read into memory and sent with its name, the organisation and the
		// apply number.
		byte[] bytes = FileUtils.readFile(selectedFile);
		String filename = selectedFile.getName();
				
		process("submitProcess", new Object[] {getClientENV().getPk_org(), apply_no,bytes,filename });
		this.show_MSG_DLG("提交管理人成功!");
		onQuery();
	}
	
	
	/**
	 * Returns the chosen path with the extension added, an empty string when the dialog is
	 * cancelled, and null when overwrite is declined; for "report" and "xls" the default is
	 * "report.xls".
	 */
	private String getDestPath(String fileName, String type) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		fileChooser.setSelectedFile(new File(fileName + "." + type));
		fileChooser.setFileFilter(new ExportFilter(type));

		int result = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();
		String fPath = "";

		if (file != null && result == JFileChooser.APPROVE_OPTION) {
			File tFile = new File(addSuffix(file, type));

			if (tFile.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);

				if (subResult == JOptionPane.YES_OPTION) {
					fPath = tFile.getPath();

					// The export directory is remembered only when an existing file is
					// overwritten.
					ClientENV.getInstance().setUserExportDir(tFile);
				} else if (subResult == JOptionPane.NO_OPTION) {
					fPath = null;
				}
			} else {// 如果文件不存在
				fPath = tFile.getPath();
			}
		}

		return fPath;
	}
	
	private String addSuffix(File file, String type) {
		// The check ignores case, so "A.XLS" is kept as it is rather than becoming "A.XLS.xls".
		if (!file.getPath().toLowerCase().endsWith("." + type)) {
			return file.getPath() + "." + type;
		} else {
			return file.getPath();
		}
	}
	
	public void onConfirm(){
		JPanel panel = new JPanel();
		panel.add(new JLabel("反馈文件："));
		FileChooserPane filePane = new FileChooserPane();	
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		panel.add(filePane);
		if(JOptionPane.showConfirmDialog(this, panel, " 请选择要反馈的文件 ", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null)!=JOptionPane.YES_OPTION){
			return;
		}
		File selectedFile = filePane.getSelectedFile();
		if (selectedFile == null) {
			this.show_MSG_DLG("没有选择要反馈的文件");
			return;
		}
		byte[] bytes = FileUtils.readFile(selectedFile);
		
		// The service returns the number of confirmed units as a string, shown in the success
		// message.
		Object newobj = process("confirm", new Object[] {getClientENV().getPk_org(), bytes });
		String r=(String)newobj;
		this.show_MSG_DLG("确认成功，共确认"+r+"家单位信息！");
		onQuery();
	}
	
	/**
	 * 下载机构信息反馈模板
	 */
	public void onDownloadTemplet() {
		String dest_path = getDestPath("机构信息反馈", "txt");
		if (StringUtils.isBlank(dest_path)) {
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest_path);
			 // The template bytes come from the service and are written unchanged to the chosen
			 // .txt path.
			 fos.write(corporation.getTemplateByte());
			 fos.flush();
			 fos.close();
			this.show_MSG_DLG("模板保存成功!");
		} catch (Exception e) {
			e.printStackTrace();
			this.show_MSG_DLG("保存模板时发生异常!");
		} finally {
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void onAffirm(){
		if(this.show_YESNO_DLG("账管人是否已将单位基本信息更新?")!=JOptionPane.YES_OPTION){
			return;
		}
		// In card view the current record is affirmed and refreshed in place; in list view each
		// selected record is affirmed and the list is queried again, ignoring the returned
		// objects.
		if(isIscard()){
			CorporationVO vo = (CorporationVO) getBillObject();
			vo=corporation.affirm(vo);
			refreshBillObject(vo);
		}else{
			Object[] vos = getBillTable().getSelectedObjects();
			for(int i=0;i<vos.length;i++){
				CorporationVO vo = (CorporationVO) vos[i];
				vo=corporation.affirm(vo);				
			}
			onQuery();
		}
	}
		
	/**
	 * Counts the selected rows only if every one has status UNBACK and an account number; one
	 * failing row makes the result 0, as does an empty selection, so three valid rows give 3 but a
	 * bad second row gives 0.
	 */
	public int getCanAllAffirm(){
		Object[] vos = getBillTable().getSelectedObjects();
		int f=0;
		for(int i=0;i<vos.length;i++){
			CorporationVO vo = (CorporationVO) vos[i];
			if(vo.getBillstatus().shortValue()==Billstatus.UNBACK.getShort().shortValue() && vo.getAccount_corp_no()!=null){
				f++;
			}else{
				f=0;
				break;
			}			
		}
		return f;
	}
	
	/**
	 * 获取可提交数量
	 * @return
	 */
	public int getCanAllSubmit(){
		return corporation.getSubmitBocCorpNum(getClientENV().getPk_org());
	}
	
	/**
	 * 获取可确认数量
	 * @return
	 */
	public int getCanAffirmCorpNum(){
		return corporation.getCanAffirmCorpNum(getClientENV().getPk_org());
	}

	/**
	 * Computed once per instance while fields initialise, adding "Submit" and "Confirm" to the
	 * card buttons from the superclass.
	 */
	String[] filterCardButton = (String[]) ArrayUtils.addAll(super.getFilterCardButton(), new String[] {
			"Submit", "Confirm"});

	@Override
	protected String[] getFilterCardButton() {
		return filterCardButton;
	}
	
	/**
	 * 重写模板方法 实现自定义模板
	 */
	@Override
	public BillDef getBillDef(){
		// Parsed only on first call and cached in billDef; each field source must build its map
		// before getFieldDef lookups such as those in validate.
		if(billDef == null){
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			String xml = simpleBusiness.getBillDef(this.getBillDefName(),this.getBusinesstype(),getClientENV().getPk_org());
			billDef = (BillDef)xs.fromXML(new StringReader(xml));
			for(int i = 0; i < billDef.getFieldDefSources().length; i++){
				 billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		return billDef;
	}
}
