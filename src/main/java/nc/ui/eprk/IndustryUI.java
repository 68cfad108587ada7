/*
 * Maintains the industry tree, where each node's parent is held in pk_super and nodes are labelled
 * by code and name. onAdd creates a child of the selected node, or of the first row when nothing
 * is selected, and disables the tree while it is edited. onSave refreshes the data and re-expands
 * the selected path.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseTreeUI;

import nc.itf.eprk.Industry;
import nc.vo.eprk.IndustryVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.IndustryRefVO;

public class IndustryUI extends BaseTreeUI {

	public Industry industry;

	@Override
	public String getBillDefName() {
		return "Industry";
	}

	@Override
	public String[] getValueFieldName() {
		return new String[] { "code", "name" };
	}

	@Override
	public String getParentName() {
		return "pk_super";
	}

	@Override
	public Object newFormObject() {
		IndustryVO industryVO = new IndustryVO();
		industryVO.setBillstatus(Billstatus.NORMAL.getShort());
		industryVO.setDatastatus(Datastatus.NORMAL.getShort());
		return industryVO;
	}

	@Override
	public void onAdd() {
		setCreatingNew(true);
		if (getTree().getSelectionPath() == null) {
			// With nothing selected, the first row becomes the parent.
			getTree().setSelectionPath(getTree().getPathForRow(0));
		}
		IndustryVO parentvo = (IndustryVO) getBillObject();
		IndustryVO vo = (IndustryVO) newFormObject();
		IndustryRefVO refvo=new IndustryRefVO();
		// The parent reference copies the selected node's key, name and code. Without a selected
		// bill, pk_super stays unset.
		if (parentvo != null) {
			refvo.setPk(parentvo.getPrimaryKey());
			refvo.setName(parentvo.getName());
			refvo.setCode(parentvo.getCode());
			vo.setPk_super(refvo);
		}
		getBillForm().setFormObject(vo);
		getBillForm().setEditable(true);
		// The tree is disabled during editing so the selected parent cannot change.
		getTree().setEnabled(false);
	}
	@Override
	public void onSave() {
		super.onSave();
		onRefresh();
		// After the refresh, the selected path is expanded again so the saved child stays visible.
		getTree().expandPath(getTree().getSelectionPath());
	}
}
