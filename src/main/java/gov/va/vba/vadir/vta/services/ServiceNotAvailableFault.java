package gov.va.vba.vadir.vta.services;

import javax.xml.ws.WebFault;

/**
 * Checked fault. The message becomes the SOAP faultstring, the fault info the text of its detail.
 */
@WebFault
public class ServiceNotAvailableFault extends Exception {

	private String faultInfo;

	public ServiceNotAvailableFault(String message, String faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	public String getFaultInfo() {
		return faultInfo;
	}
}
