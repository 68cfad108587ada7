/* Stand-in for the platform's simple service: the bill definitions (XML) of the screens. */
package gbu.itf.foundation;

public interface SimpleBusiness extends BaseBusiness {

	/** The XML of a bill definition (BillDefXStreamFactory reads it); a definition of the business type, if there is one, before the general one. */
	String getBillDef(String billDefName, String businesstype, String pk_org);
}
