/*
 * Local EJB contract for two person lookups: by numeric EDIPI returning SSN information, and by
 * SSN string returning demographic information.
 */
package gov.va.vba.vadir.vta.ejb;

import gov.va.vba.vadir.vta.services.ServiceFault;
import gov.va.vba.vadir.vta.services.ServiceNotAvailableFault;
import gov.va.vba.vadir.vta.services.VTADemographicInfo;
import gov.va.vba.vadir.vta.services.VTASSNInfo;

import javax.ejb.Local;

@Local
public interface IVTAPersonInfo {
		
	public VTASSNInfo getVTASSNInfo(long edipi) throws ServiceFault, ServiceNotAvailableFault;
	public VTADemographicInfo getVTADemographicInfo(String ssn) throws ServiceFault, ServiceNotAvailableFault;
}
