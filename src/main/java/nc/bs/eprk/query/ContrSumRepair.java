/*
 * Replaces two placeholders in a summary SQL template with column names looked up per group
 * organization in eprk_custom_field, one for business type KeepContr and one for PaySpecial.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.ui.foundation.util.ClientENV;

import java.util.List;
import java.util.Map;

public class ContrSumRepair extends BaseBusinessBO implements ParamRepair{

	 
	@Override
	public String repair(String sql,Map condition){
		List KeepContr_tax;
		List PaySpecial_tax;
		ClientENV clientENV=this.getClientENV();
		// group_org comes from the client environment and is quoted into both lookups.
		String group_code=(String) clientENV.getValue("group_org");
		String KeepContr_sql = " select ecf.field_name from eprk_custom_field ecf where ecf.pk_org ='"+group_code+"' and ecf.pk_businesstype='KeepContr' and ecf.custom_name='税费额'";
		KeepContr_tax = getJdbcTemplate().queryForList(KeepContr_sql);
		String PaySpecial_sql = " select ecf.field_name from eprk_custom_field ecf where ecf.pk_org ='"+group_code+"' and ecf.pk_businesstype='PaySpecial' and ecf.custom_name='税费额'";
		PaySpecial_tax = getJdbcTemplate().queryForList(PaySpecial_sql);
		String KeepContrTaxField;
		String PaySpecialTaxField;
		// Only the first matching row is used, and its column is qualified with the alias "t.";
		// with no row the placeholder becomes the literal 0, so the surrounding expression still
		// computes.
		if(KeepContr_tax.size()>0){
			KeepContrTaxField = (String) ((Map) KeepContr_tax.get(0)).get("FIELD_NAME");
			KeepContrTaxField="t."+KeepContrTaxField;
		}else{
			KeepContrTaxField="0";
		}
		if(PaySpecial_tax.size()>0){
			PaySpecialTaxField= (String) ((Map) PaySpecial_tax.get(0)).get("FIELD_NAME");
			PaySpecialTaxField="t."+PaySpecialTaxField;
		}else{
			PaySpecialTaxField="0";
		}
		sql=sql.replaceAll("#keepcontr_tax#", KeepContrTaxField);
		sql=sql.replaceAll("#payspecial_tax#", PaySpecialTaxField);
			
		return sql;
	}
}
