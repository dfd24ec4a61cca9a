package gov.va.vba.vadir.vta.services;

/**
 * One person's row from VADIR, filled by the VTAPerson SQL map.
 */
public class VTASSNInfo {

	private String ssn;
	private String dodEdiPnId;

	public String getSsn() {
		return ssn;
	}
	public void setSsn(String ssn) {
		this.ssn = ssn;
	}
	public String getDodEdiPnId() {
		return dodEdiPnId;
	}
	public void setDodEdiPnId(String dodEdiPnId) {
		this.dodEdiPnId = dodEdiPnId;
	}
}
