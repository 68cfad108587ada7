package nc.ui.eprk.dialog;

import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.sm.UserVO;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

/**
 * 下载申请书: who handles the application (经办人, phone, identity) and its serial number and contribution period,
 * filled in beforehand with the user's name and the serial number and month of the sum's first task. 确定 ends it
 * with the form's values (getFormVO).
 */
public class BusinessSumDownApplyDialog extends ExeDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField processor = new JTextField();
	private final JTextField processor_phone = new JTextField();
	private final UIRefPane processor_identitytype = new UIRefPane(new AbstractRefModel(Identity_typeRefVO.class));
	private final JTextField processor_identity_no = new JTextField();
	private final JTextField apply_serialno = new JTextField();
	private final JTextField contr_period = new JTextField();

	public BusinessSumDownApplyDialog(Component ui, UserVO user, Info_processVO infovo) {
		super(ui, "下载申请书");
		processor.setText(user.getName());
		apply_serialno.setText(infovo.getSerial_no());
		contr_period.setText(infovo.getYearmoth());
		JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
		String[] labels = { "经办人", "联系电话", "证件类型", "证件号码", "申请书编号", "缴费期间" };
		Component[] editors = { processor, processor_phone, processor_identitytype, processor_identity_no, apply_serialno, contr_period };
		for (int i = 0; i < labels.length; i++) {
			fields.add(new JLabel(labels[i]));
			fields.add(editors[i]);
		}
		setFields(fields, 400, 280);
	}

	/** The values of the form, in a business sum. */
	public Business_sumVO getFormVO() {
		Business_sumVO vo = new Business_sumVO();
		vo.setProcessor(processor.getText().trim());
		vo.setProcessor_phone(processor_phone.getText().trim());
		vo.setProcessor_identitytype((Identity_typeRefVO) processor_identitytype.getValue());
		vo.setProcessor_identity_no(processor_identity_no.getText().trim());
		vo.setApply_serialno(apply_serialno.getText().trim());
		vo.setContr_period(contr_period.getText().trim());
		return vo;
	}
}
