/*
 * JUnit 3 test case in which each test builds a new VTAPersonInfoImpl and asserts that one lookup
 * returns null; any exception, including one from construction, becomes a test failure.
 */
package test;

import gov.va.vba.vadir.vta.ejb.VTAPersonInfoImpl;

import junit.framework.TestCase;

public class VTAUnitTest extends TestCase {

	VTAPersonInfoImpl  personImpl = null;
		               
	public VTAUnitTest() {
		super();
	}

	public void testGetVTAPersonInfo() {
		try {
			String edipi = "9999999999";
			personImpl = new VTAPersonInfoImpl();
			// getVTASSNInfo takes a long, so the EDIPI string is parsed first.
			assertNull(personImpl.getVTASSNInfo(Long.parseLong(edipi)));
		} catch (Exception e) {
			fail("Failed implementaion for testGetVTAPersonInfo()");
		}
	}
	
	public void testGetVTAPersonDetailInfo() {
		try {
			String ssn = "999999999";
			personImpl = new VTAPersonInfoImpl();
			assertNull(personImpl.getVTADemographicInfo(ssn));
		} catch (Exception e) {
			fail("Failed implementaion for testGetVTAPersonDetailInfo()");
		}
	}
}
