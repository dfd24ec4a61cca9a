package gov.va.vba.vadir.vta.services;

/**
 * One person's demographics from VADIR, filled by the VTAPerson SQL map. The lookup by SSN returns
 * the same fields as the one by EDIPI.
 */
public class VTADemographicInfo extends VTASSNInfo {
}
