package gov.va.vba.vadir.vta.services;

import gov.va.vba.vadir.vta.ejb.IVTAPersonInfo;
import gov.va.vba.vadir.vta.exception.DataNotFoundException;
import gov.va.vba.vadir.vta.exception.InvalidServiceInputException;
import gov.va.vba.vadir.vta.util.ServiceInputValidator;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.jws.HandlerChain;
import javax.jws.WebParam;
import javax.jws.WebService;

import org.apache.log4j.Logger;

/**
 * SOAP endpoint of the VTA service. Each operation checks its input, asks the person bean and
 * answers every failure with a ServiceFault or ServiceNotAvailableFault. SOAPAuditHandler audits
 * each exchange.
 */
@Stateless
@WebService
@HandlerChain(file = "handler-chain.xml")
public class VTAService {

	private static final Logger logger = Logger.getLogger(VTAService.class);

	@EJB
	private IVTAPersonInfo personInfo;

	public VTASSNInfo getVTASSNInfo(@WebParam(name = "edipi") String edipi) throws ServiceFault, ServiceNotAvailableFault {
		try {
			if (!ServiceInputValidator.validateEDIPI(edipi))
				throw new InvalidServiceInputException(ServiceInputValidator.INVALID_INPUT_EDIPI_MESSAGE);
			VTASSNInfo person = personInfo.getVTASSNInfo(Long.parseLong(edipi));
			if (person == null)
				throw new DataNotFoundException(ServiceInputValidator.DATA_NOT_FOUND_EDIPI_MESSAGE);
			return person;
		} catch (Exception e) {
			throw toFault(e);
		}
	}

	public VTADemographicInfo getVTADemographicInfo(@WebParam(name = "ssn") String ssn) throws ServiceFault, ServiceNotAvailableFault {
		try {
			if (!ServiceInputValidator.validateSSN(ssn))
				throw new InvalidServiceInputException(ServiceInputValidator.INVALID_INPUT_SSN_MESSAGE);
			VTADemographicInfo person = personInfo.getVTADemographicInfo(ssn);
			if (person == null)
				throw new DataNotFoundException(ServiceInputValidator.DATA_NOT_FOUND_SSN_MESSAGE);
			return person;
		} catch (Exception e) {
			throw toFault(e);
		}
	}

	/**
	 * The bean's own faults pass through unchanged. Invalid input and no data become a ServiceFault
	 * carrying their message, any other exception the generic ServiceFault.
	 */
	private ServiceFault toFault(Exception e) throws ServiceNotAvailableFault {
		logger.error("Exception Message "+e.getMessage());
		if (e instanceof ServiceNotAvailableFault)
			throw (ServiceNotAvailableFault) e;
		if (e instanceof ServiceFault)
			return (ServiceFault) e;
		if (e instanceof InvalidServiceInputException || e instanceof DataNotFoundException)
			return new ServiceFault("Service Exception", e.getMessage());
		return new ServiceFault("Service Exception", "Service not available.  Please contact VADIR System administrator!");
	}
}
